/*
 * Every method ends in one of Log.v, d, i, w or e under a prefixed tag. The one-argument forms
 * instead log a throwable under a fixed tag.
 */
package com.kwai.network.core

import android.util.Log

/**
 * The SDK's log, over android.util.Log. The files call its levels under short and long names
 * (d/debug/logDebug, i/info/logInfo, ...); each pair writes the same line.
 */
object Logger {
    /**
     * Every tag gets this prefix: tag "NetworkService" logs as "Alliance-NetworkService", and a
     * null tag logs as "Alliance-null".
     */
    private const val PREFIX = "Alliance-"

    /**
     * JvmOverloads gives Java callers a two-argument form. A null message is logged as the text
     * "null", and a null throwable adds no stack trace.
     */
    @JvmStatic @JvmOverloads fun v(tag: String?, msg: String?, t: Throwable? = null) { Log.v(PREFIX + tag, msg.toString(), t) }
    @JvmStatic @JvmOverloads fun d(tag: String?, msg: String?, t: Throwable? = null) { Log.d(PREFIX + tag, msg.toString(), t) }
    @JvmStatic @JvmOverloads fun i(tag: String?, msg: String?, t: Throwable? = null) { Log.i(PREFIX + tag, msg.toString(), t) }
    @JvmStatic @JvmOverloads fun w(tag: String?, msg: String?, t: Throwable? = null) { Log.w(PREFIX + tag, msg.toString(), t) }
    @JvmStatic @JvmOverloads fun e(tag: String?, msg: String?, t: Throwable? = null) { Log.e(PREFIX + tag, msg.toString(), t) }

    @JvmStatic @JvmOverloads fun debug(tag: String?, msg: String?, t: Throwable? = null) = d(tag, msg, t)
    @JvmStatic @JvmOverloads fun info(tag: String?, msg: String?, t: Throwable? = null) = i(tag, msg, t)
    @JvmStatic @JvmOverloads fun warn(tag: String?, msg: String?, t: Throwable? = null) = w(tag, msg, t)
    @JvmStatic @JvmOverloads fun error(tag: String?, msg: String?, t: Throwable? = null) = e(tag, msg, t)
    /**
     * log and logDebug write at debug level, like d.
     */
    @JvmStatic @JvmOverloads fun log(tag: String?, msg: String?, t: Throwable? = null) = d(tag, msg, t)
    @JvmStatic @JvmOverloads fun logDebug(tag: String?, msg: String?, t: Throwable? = null) = d(tag, msg, t)
    @JvmStatic @JvmOverloads fun logInfo(tag: String?, msg: String?, t: Throwable? = null) = i(tag, msg, t)
    @JvmStatic @JvmOverloads fun logWarning(tag: String?, msg: String?, t: Throwable? = null) = w(tag, msg, t)
    @JvmStatic @JvmOverloads fun logError(tag: String?, msg: String?, t: Throwable? = null) = e(tag, msg, t)
    @JvmStatic @JvmOverloads fun logException(tag: String?, msg: String?, t: Throwable? = null) = e(tag, msg, t)

    /**
     * The one-argument forms log under the tag "Exception" with the throwable's message, or "null"
     * when it has none.
     */
    @JvmStatic fun error(t: Throwable) = e("Exception", t.message, t)
    @JvmStatic fun logException(t: Throwable) = e("Exception", t.message, t)
    @JvmStatic fun logThrowable(t: Throwable) = e("Exception", t.message, t)

    /**
     * Returns the full stack trace as text instead of logging it.
     */
    @JvmStatic fun stackTraceOf(t: Throwable): String = Log.getStackTraceString(t)
}
