/*
 * Displays one health item, with its title in the toolbar and its detail text in a text view.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment

/**
 * Title and detail are set by newInstance, which also keeps them in arguments for a fragment the
 * framework recreates.
 */
class HealthDetailFragment: TabFragment() {
    private lateinit var healthDetail: String
    private lateinit var healthTitle: String

    private lateinit var textView: TextView

    companion object {
        private const val TITLE = "title"
        private const val DETAIL = "detail"

        fun newInstance(tabNumber: Int, title: String, detail: String): HealthDetailFragment {
            val frag = HealthDetailFragment()
            frag.setTabNumber(tabNumber)
            frag.healthTitle = title
            frag.healthDetail = detail
            frag.arguments = Bundle().apply { putString(TITLE, title); putString(DETAIL, detail) }
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_health_detail, container, false)
        // A fragment the framework recreates has neither field set, so both are read back from
        // arguments. A missing key makes the !! throw.
        if (!::healthTitle.isInitialized) {
            healthTitle = arguments!!.getString(TITLE)!!
            healthDetail = arguments!!.getString(DETAIL)!!
        }

        configureToolbar(healthTitle, true)

        textView = view.findViewById(R.id.text_view)
        textView.text = healthDetail

        return view
    }
}
