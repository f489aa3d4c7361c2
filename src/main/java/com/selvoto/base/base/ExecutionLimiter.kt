/*
 * Runs a block at most once per 10-second window and silently drops calls inside it.
 */
package com.selvoto.base.base

object ExecutionLimiter {
    private var lastExecutionTime: Long = 0
    private const val INTERVAL = 10 * 1000L // 10秒

    fun execute(block: () -> Unit) {
        val currentTime = System.currentTimeMillis()
        // The first call always runs, because lastExecutionTime starts at 0.
        if (currentTime - lastExecutionTime >= INTERVAL) {
            lastExecutionTime = currentTime
            block()
        }
    }
}
