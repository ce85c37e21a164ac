/*
 * Lists craving advice as expandable groups. Each title from the advice_titles array heads a group
 * whose children are the strings of a matching array resource. configureRecyclerView sets up a
 * vertical list and hands the built groups to CravingsAdviceAdapter. expandableAdviceList reads
 * the titles and pairs them with their arrays, and expandableGroup wraps each string in an Advice.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.adapters.CravingsAdviceAdapter
import com.jaltavik.android.quitsmoking.models.Advice
import com.jaltavik.android.quitsmoking.utilities.AdviceExpandableGroup

class CravingsAdviceFragment: TabFragment() {

    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_cravings_advice, container, false)

        recyclerView = view.findViewById(R.id.recycler_view)

        configureRecyclerView()

        return view
    }

    private fun configureRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        recyclerView.layoutManager = linearLayoutManager

        // context!! throws if the fragment has no context; this runs from onCreateView, while the
        // fragment is attached.
        val adapter = CravingsAdviceAdapter(context!!, expandableAdviceList())
        recyclerView.adapter = adapter
    }

    private fun expandableAdviceList(): ArrayList<AdviceExpandableGroup> {
        val titles = context!!.resources.getStringArray(R.array.advice_titles).toList()
        // Entries are matched to titles by index, so title i takes its strings from entry i. There
        // are six entries here, so a titles array longer than six makes textResourceIds[i] throw
        // IndexOutOfBoundsException, and a shorter one leaves the later arrays unread.
        val textResourceIds = arrayListOf(R.array.benefits, R.array.do_something, R.array.eat_something, R.array.relax, R.array.affirmations, R.array.reward_yourself)

        val expandableGroupList = ArrayList<AdviceExpandableGroup>()
        for (i in titles.indices) {
            val strings = context!!.resources.getStringArray(textResourceIds[i]).toList()
            expandableGroupList.add(expandableGroup(titles[i], strings))
        }

        return expandableGroupList
    }

    private fun expandableGroup(title: String, strings: List<String>): AdviceExpandableGroup {
        val items = ArrayList<Advice>()

        for (string in strings) {
            items.add(Advice(string))
        }

        return AdviceExpandableGroup(title, items)
    }

    companion object {
        fun newInstance(tabNumber: Int): CravingsAdviceFragment {
            val fragment = CravingsAdviceFragment()
            fragment.tabNumber = tabNumber
            return fragment
        }
    }
}
