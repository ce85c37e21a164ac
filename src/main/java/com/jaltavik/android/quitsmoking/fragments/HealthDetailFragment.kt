package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment

/**
 * Title and detail are set only by newInstance and are not kept in arguments. An instance created
 * any other way throws on first access in onCreateView.
 */
class HealthDetailFragment: TabFragment() {
    private lateinit var healthDetail: String
    private lateinit var healthTitle: String

    private lateinit var textView: TextView

    companion object {
        fun newInstance(tabNumber: Int, title: String, detail: String): HealthDetailFragment {
            val frag = HealthDetailFragment()
            frag.setTabNumber(tabNumber)
            frag.healthTitle = title
            frag.healthDetail = detail
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_health_detail, container, false)

        configureToolbar(healthTitle, true)

        textView = view.findViewById(R.id.text_view)
        textView.text = healthDetail

        return view
    }
}
