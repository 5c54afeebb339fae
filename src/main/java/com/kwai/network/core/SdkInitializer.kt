/*
 * Single entry point of SDK start-up, which fills the IoC registry and runs the init tasks.
 */
package com.kwai.network.core

import android.content.Context
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.sdk.api.ProcessType
import com.kwai.network.sdk.api.SdkConfig

/**
 * The SDK's start, which the host calls once with its config: it keeps the host's context and
 * config, registers the services that the loaders, pages and network stack look up, then runs the
 * init tasks of the full SDK in order. A task that throws is logged with its own message and the
 * rest still run.
 */
object SdkInitializer {
    private val tasks: List<BaseTask> = listOf(NetInitTask())

    @JvmStatic
    fun init(context: Context, config: SdkConfig) {
        // The context and config go in first, then the four services, so everything is registered
        // before any task runs.
        ServiceManager.setContext(context)
        AllianceUtils.sdkConfig = config
        ServiceManager.register(TaskExecutor::class.java, TaskExecutorImpl())
        ServiceManager.register(ConfigService::class.java, SwitchConfigProvider())
        ServiceManager.register(factory.KwaiAdLoaderFactory::class.java, KwaiAdLoaderFactory2())
        ServiceManager.register(AdLoaderFactory::class.java, KwaiAdLoaderFactory())
        for (task in tasks) {
            // A task runs only if its class carries TaskScope listing ProcessType.MAX; without the
            // annotation it is skipped.
            if (task.javaClass.getAnnotation(TaskScope::class.java)?.value?.contains(ProcessType.MAX) != true) {
                continue
            }
            try {
                task.init(context)
                // Logged only when init returns normally.
                Logger.i("SdkInitializer", "${task.getTaskName()} (${task.getVersionCode()}) done")
            } catch (t: Throwable) {
                // Throwable, not Exception, so errors such as a failed class load are logged too.
                Logger.e("SdkInitializer", task.getErrorMessage(t), t)
            }
        }
    }
}
