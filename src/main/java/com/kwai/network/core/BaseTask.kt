/*
 * Defines the contract for one init step: its name, its version code, the error text for a failure
 * and the work it does with a Context. TaskScope is kept at runtime, so reflection can read which
 * modes a step runs in.
 */
package com.kwai.network.core

import android.content.Context
import com.kwai.network.sdk.api.ProcessType

/** One step of the SDK's init: its name, the version that added it, and the work it does. */
abstract class BaseTask {
    abstract fun getTaskName(): String

    abstract fun getVersionCode(): Int

    abstract fun getErrorMessage(t: Throwable?): String

    abstract fun init(context: Context)
}

/** The SDK modes an init task runs in. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class TaskScope(vararg val value: ProcessType)
