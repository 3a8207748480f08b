package com.fennora.websdk.activity;

/** The HTML5 game trial screen, landscape. */
public class IGEWebviewLandActivity extends WebviewActivity {
}
