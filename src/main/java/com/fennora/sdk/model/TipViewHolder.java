/*
 * Plain holder for the views of one ticker line, filled by its setters. getView returns the
 * LinearLayout container, and tipText is the only other view that can be read back; tipName and
 * tipTalk are only set.
 */
package com.fennora.sdk.model;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of one line of the tip ticker. */
public class TipViewHolder {
    private LinearLayout container;
    private TextView tipText;
    private TextView tipName;
    private TextView tipTalk;

    public View getView() { return container; }
    public void setContainer(LinearLayout container) { this.container = container; }
    public TextView getTipText() { return tipText; }
    public void setTipText(TextView tipText) { this.tipText = tipText; }
    public void setTipName(TextView tipName) { this.tipName = tipName; }
    public void setTipTalk(TextView tipTalk) { this.tipTalk = tipTalk; }
}
