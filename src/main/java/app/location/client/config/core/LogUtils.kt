/*
 * Writes debug and info messages to Logcat under one fixed tag, so a single tag filter shows them
 * all.
 */
package app.location.client.config.core

import android.util.Log

/**
 * 日志输出
 */
object LogUtils {
    private const val TAG = "beautyshow"

    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    fun info(msg: String) {
        Log.i(TAG, msg)
    }
}
