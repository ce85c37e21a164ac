/*
 * Holds the single ObjectBox BoxStore; build must run once, before ObjectBoxStore is first
 * touched, since reading boxStore earlier throws.
 */
package com.jaltavik.android.quitsmoking.storage

import android.content.Context

import com.jaltavik.android.quitsmoking.models.MyObjectBox

import io.objectbox.BoxStore

object ObjectBox {

    lateinit var boxStore: BoxStore
        private set

    fun build(context: Context) {
        boxStore = MyObjectBox.builder()
                .androidContext(context.applicationContext)
                .build()
    }
}
