// Stand-in for Anko's async helpers: doAsync runs its block on one shared background thread (in
// submission order), uiThread and Context.runOnUiThread run theirs on the main looper.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor { task ->
  Thread(task, "doAsync").apply { isDaemon = true }
}

/** The receiver of a doAsync block: the object doAsync was called on. */
class AnkoAsyncContext<T>(val receiver: T)

/** Runs task on the background thread. An exception it throws is kept in the returned Future. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
  val context = AnkoAsyncContext(this)
  return backgroundExecutor.submit<Unit> { context.task() }
}

/** Posts f to the main looper, called with doAsync's receiver. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
  val receiver = this.receiver
  Handler(Looper.getMainLooper()).post { f(receiver) }
}

/** Runs f at once on the main thread, otherwise posts it to the main looper. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
  if (Looper.myLooper() == Looper.getMainLooper()) {
    f()
  } else {
    Handler(Looper.getMainLooper()).post { f() }
  }
}
