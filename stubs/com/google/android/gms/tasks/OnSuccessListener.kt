// Stand-in for Google Play services' task success callback.
package com.google.android.gms.tasks

fun interface OnSuccessListener<TResult> {
  fun onSuccess(result: TResult)
}
