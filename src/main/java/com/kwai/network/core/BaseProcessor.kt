/*
 * Runs a processing step as a template. process wraps the callback in an AdMarkupParser, stores it
 * in pendingResult and hands it to the subclass's doProcess. Failures are routed through onError
 * and end in onProcessFailed on the callback.
 */
package com.kwai.network.core

import android.util.Log

/**
 * 处理流程模板：执行 [doProcess]，失败时交给 [onError] 并通知回调。
 */
public abstract class BaseProcessor<T : AdExpiryChecker, O, R>(output: O? = null) :
    ProcessHandler<T, R> {

    private var pendingResult: AdMarkupParser<T, AdStateTracker<R>>? = null

    abstract fun doProcess(
        context: ReportPayload,
        output: AdMarkupParser<T, AdStateTracker<R>>
    )

    override fun process(context: ReportPayload, callback: StringUtils) {
        Log.d(logTag, "start processing.")
        val output = AdMarkupParser<T, AdStateTracker<R>>(callback)
        pendingResult = output
        runCatching {
            doProcess(context, output)
        }.onFailure {
            // An AssertionError leaves process without reaching onError or onProcessFailed. Any
            // other failure is logged, passed to onError and then reported through
            // onProcessFailed.
            if (it is AssertionError) {
                throw it
            } else {
                Log.e(
                    logTag, "processing error. ${it.toString()}"
                )
                // A failure inside onError is only logged, so onProcessFailed still runs.
                runCatching {
                    onError(it)
                }.onFailure {
                    Log.e(
                        logTag, it.toString()
                    )
                }
                callback.onProcessFailed()
            }
        }.onSuccess {
            Log.i(
                logTag, "$logTag  processed."
            )
        }
    }

    abstract fun onError(throwable: Throwable?)

}
