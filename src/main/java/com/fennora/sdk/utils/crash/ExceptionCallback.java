package com.fennora.sdk.utils.crash;

/** Told by {@link CrashGuard} about exceptions it catches. */
public abstract class ExceptionCallback {
    /** An exception no one caught, on any thread. */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /** An exception thrown inside the SDK's own posted work, caught so the game goes on. */
    protected abstract void onBandageExceptionHappened(Throwable throwable);

    protected abstract void onEnterSafeMode();
}
