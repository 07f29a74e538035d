package com.privario.sabretooth.util

import com.privario.sabretooth.util.callback.CompletableAction

import java.util.LinkedList
import java.util.Queue

/**
 * A simple queue for serialising a stream of asynchronous tasks.
 */
class SimpleTaskQueue {

    private val queue: Queue<CompletableAction> = LinkedList()
    private var processing = false

    /**
     * Clear the task queue
     */
    fun clear() = queue.clear()

    /**
     * Add a task to the queue.
     */
    fun enqueue(action: CompletableAction) {
        queue.add(action)
        processNextIfNeeded()
    }

    private fun processNextIfNeeded() {
        // Only one task runs at a time; a task that never invokes its completion blocks every
        // later task.
        if (!processing && queue.isNotEmpty()) {
            val task = queue.remove()

            // The flag is set before the task runs so a task that completes synchronously, or
            // enqueues more work, cannot start a second task concurrently.
            processing = true
            task {
                // Clearing the flag before recursing lets the next queued task start from inside
                // this completion callback.
                processing = false
                processNextIfNeeded()
            }
        }
    }

    /**
     * @return the number of tasks in the queue.
     */
    val size: Int
        get() = queue.size
}
