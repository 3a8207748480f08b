package com.fennora.sdk.task;

import com.fennora.sdk.utils.crash.CrashGuard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's shared background executor; its work runs under the crash guard. */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(CrashGuard.guard(runnable));
    }
}
