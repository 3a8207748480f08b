package com.fennora.sdk.utils;

import com.fennora.sdk.model.SENError;

/** Turns a message for the game into an error it can read. */
public class MessageUtil {
    public static SENError toMessage(String message) {
        return new SENError(SENError.ERROR_CODE_GENERIC, message);
    }
}
