package com.fennora.websdk.activity;

/** The HTML5 game trial screen, portrait. */
public class IGEWebviewPortraitActivity extends WebviewActivity {
}
