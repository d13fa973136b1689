package com.google.firebase

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * Part of the Firebase stand-ins (not a Firebase class): runs the work now and completes the
 * returned task on the main thread, as Firebase's own tasks complete.
 */
internal fun <T> mainThreadTask(work: () -> T?): Task<T> {
    val source = TaskCompletionSource<T>()
    val complete: () -> Unit = try {
        val result = work();
        { source.setResult(result) }
    } catch (e: Exception) {
        { source.setException(e) }
    }
    Handler(Looper.getMainLooper()).post(complete)
    return source.task
}
