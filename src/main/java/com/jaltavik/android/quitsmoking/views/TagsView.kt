/*
 * Shows a titled group of tags in a flexbox and keeps a list of which ones are selected, parallel
 * to the tag titles. configure copies the starting selection and creates one TagView per title
 * with its position as index. Each tag's tap writes its new state into selectedTags at that index,
 * so callers read current choices from that list.
 */
package com.jaltavik.android.quitsmoking.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.jaltavik.android.quitsmoking.R

class TagsView : LinearLayout {

    private val titleTextView: TextView
    private val flexboxLayout: FlexboxLayout
    /**
     * Entry i holds the selection state of the i-th tag.
     */
    var selectedTags: MutableList<Boolean> = mutableListOf()

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val inflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_tags, this, true)

        titleTextView = view.findViewById(R.id.title_text_view)
        flexboxLayout = view.findViewById(R.id.flexbox_layout)
    }

    fun configure(title: String, tags: List<String>, selectedTags: List<Boolean>) {
        // A mutable copy lets taps update it without changing the caller's list.
        this.selectedTags = selectedTags.toMutableList()

        titleTextView.text = title

        // selectedTags needs at least as many entries as tags or the lookup throws; extra entries
        // stay unused.
        tags.forEachIndexed { tagIndex, tagTitle ->
            val isSelected = selectedTags[tagIndex]
            val view = TagView(context)
            view.configure(tagTitle, isSelected, tagIndex)

            // Writes into this view's copy, e.g. tapping tag 2 while unselected sets entry 2 to
            // true.
            view.onTap = {index, isSelected ->
                this.selectedTags[index] = isSelected
            }
            flexboxLayout.addView(view)
        }
    }
}
