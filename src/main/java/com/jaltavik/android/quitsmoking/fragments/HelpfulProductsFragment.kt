/*
 * Shows a fixed page of text under a toolbar with a back button, and is created through
 * newInstance so the fragment carries the number of the tab whose stack it joins.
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
 * A short page on products that help with quitting, in the settings tab.
 */
class HelpfulProductsFragment : TabFragment() {

    companion object {
        /**
         * The tab number is set through TabFragment's setter before the fragment is shown.
         */
        fun newInstance(tabNumber: Int): HelpfulProductsFragment {
            val fragment = HelpfulProductsFragment()
            fragment.tabNumber = tabNumber
            return fragment
        }
    }

    /**
     * Reuses the health detail layout, whose single text view receives the products text, and sets
     * the toolbar whenever the view is built.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_health_detail, container, false)
        configureToolbar(R.string.helpfulProducts, true)
        view.findViewById<TextView>(R.id.text_view).setText(R.string.helpfulProductsText)
        return view
    }
}
