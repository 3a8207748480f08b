package com.fennora.sdk.sen;

/** The offer wall in portrait (placement types "1", "3" and "5"). */
public class OfferWallPortActivity extends OfferWallActivity {
}
