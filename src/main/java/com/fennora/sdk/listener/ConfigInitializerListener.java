/*
 * Callbacks for the outcome of SDK initialization, including a slow-start notice.
 */
package com.fennora.sdk.listener;

public interface ConfigInitializerListener {
    void onInitSuccess(boolean revived);

    void onInitFailed(String message);

    void onStillInProgressAfter15Secs();
}
