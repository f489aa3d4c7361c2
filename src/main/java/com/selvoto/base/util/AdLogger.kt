/*
 * Forwards each call unchanged to the matching android.util.Log level with the given tag; the last
 * overload also passes a Throwable, which may be null.
 */
package com.selvoto.base.util

import android.util.Log

/**
 * 广告与工具类的日志出口，统一写入 android.util.Log
 */
object AdLogger {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun e(tag: String, msg: String, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }
}
