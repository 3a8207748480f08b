/*
 * Callback that receives error messages, each with a tag.
 */
package com.fennora.sdk.listener;

public interface LogListener {
    void onErrorCallback(String tag, String message);
}
