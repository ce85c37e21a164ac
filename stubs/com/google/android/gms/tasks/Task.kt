// Stand-in for Google Play services' Task: a task that is already complete with its result, so a
// success listener is called at once.
package com.google.android.gms.tasks

class Task<TResult> internal constructor(private val result: TResult) {

  fun addOnSuccessListener(listener: OnSuccessListener<in TResult>): Task<TResult> {
    listener.onSuccess(result)
    return this
  }
}
