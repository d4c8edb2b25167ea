// Stand-in for Play Core's Task: a completed result whose listeners are called later on the
// main looper.
package com.google.android.play.core.tasks

import android.os.Handler
import android.os.Looper

class Task<T> private constructor(private val value: T?, val exception: Exception?) {

    val isSuccessful: Boolean
        get() = exception == null

    val result: T
        get() {
            // Throws IllegalStateException, where Play Core's Task throws
            // RuntimeExecutionException for a failed task.
            if (exception != null) throw IllegalStateException(exception)
            @Suppress("UNCHECKED_CAST")
            return value as T
        }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }

    companion object {
        fun <T> success(value: T): Task<T> = Task(value, null)

        fun <T> failure(exception: Exception): Task<T> = Task(null, exception)
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
