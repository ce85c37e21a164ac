/*
 * Stores the running Application in a static field on creation, then passes it to ObjectBox.build.
 */
package com.jaltavik.android.quitsmoking

import android.app.Application

import com.jaltavik.android.quitsmoking.storage.ObjectBox

class App : Application() {
  companion object {
    public lateinit var instance: App
  }

  override fun onCreate() {
    super.onCreate()
    App.instance = this

    ObjectBox.build(this)
  }
}
