package com.fennora.websdk.callback;

/** Handed to the game trial screen and its bridge at launch; the screen calls none of its members. */
public interface IgeCallback {
}
