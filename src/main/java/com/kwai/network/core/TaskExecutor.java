/*
 * Service contract for running a Runnable at once or after the delay in delaySec, and for exposing
 * an ExecutorService.
 */
package com.kwai.network.core;

import com.kuaishou.commercial.utility.ioc.interfaces.Service;

import java.util.concurrent.ExecutorService;

public interface TaskExecutor extends Service {

    void execute(Runnable runnable);

    void executeDelayed(Runnable runnable, long delaySec);

    ExecutorService getExecutor();

    @Override
    boolean isAvailable();

}
