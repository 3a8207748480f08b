package com.fennora.sdk.sen;

/** The offer wall in landscape (placement types "2" and "4"). */
public class OfferWallLandActivity extends OfferWallActivity {
}
