/*
 * Wraps a titled Advice list as an expandable RecyclerView group, adding nothing to the base
 * class.
 */
package com.jaltavik.android.quitsmoking.utilities

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.jaltavik.android.quitsmoking.models.Advice

class AdviceExpandableGroup(title: String?, items: List<Advice>?) : ExpandableGroup<Advice>(title, items)
