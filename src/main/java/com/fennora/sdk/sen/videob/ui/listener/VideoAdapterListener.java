package com.fennora.sdk.sen.videob.ui.listener;

/** Marks a listener of the wall's video list; it declares no callbacks. */
public interface VideoAdapterListener {
}
