/*
 * Shows a screen with a toolbar title, a heading and a body text, all given by the caller.
 * newInstance sets the three strings on the fields and also copies them into arguments.
 * onCreateView uses the fields when they are set and otherwise reloads them from arguments, then
 * writes them to the toolbar and two text views.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment

class TitleDetailFragment : TabFragment() {
    /**
     * These are set by newInstance, which also keeps them in arguments for a fragment the
     * framework recreates.
     */
    private lateinit var toolbarTitle: String
    private lateinit var title: String
    private lateinit var detail: String

    companion object {
        /**
         * The same keys are used for writing in newInstance and reading in onCreateView, so
         * renaming one side breaks the restore.
         */
        private const val TOOLBAR_TITLE = "toolbarTitle"
        private const val TITLE = "title"
        private const val DETAIL = "detail"

        fun newInstance(tabNumber: Int, toolbarTitle: String, title: String, detail: String): TitleDetailFragment {
            val fragment = TitleDetailFragment()
            fragment.tabNumber = tabNumber
            fragment.toolbarTitle = toolbarTitle
            fragment.title = title
            fragment.detail = detail
            fragment.arguments = Bundle().apply { putString(TOOLBAR_TITLE, toolbarTitle); putString(TITLE, title); putString(DETAIL, detail) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_title_detail, container, false)
        // Checking toolbarTitle alone stands for all three fields, because newInstance and this
        // block always assign them together. If a key were missing from arguments, the `!!` would
        // throw.
        if (!::toolbarTitle.isInitialized) {
            toolbarTitle = arguments!!.getString(TOOLBAR_TITLE)!!
            title = arguments!!.getString(TITLE)!!
            detail = arguments!!.getString(DETAIL)!!
        }
        val titleTextView = view.findViewById<TextView>(R.id.title_text_view)
        val detailTextView = view.findViewById<TextView>(R.id.detail_text_view)
        // The toolbar gets the string itself, not a resource id, because the title arrives already
        // resolved from the caller.
        configureToolbar(toolbarTitle, true)
        titleTextView.text = title
        detailTextView.text = detail
        return view
    }
}
