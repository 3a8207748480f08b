package com.fennora.sdk.model;

/** One player comment of the tip ticker: who said it and what. */
public class CommentTip {
    private final String com_name;
    private final String com_talk;

    public CommentTip(String com_name, String com_talk) {
        this.com_name = com_name;
        this.com_talk = com_talk;
    }

    public String getCom_name() { return com_name; }
    public String getCom_talk() { return com_talk; }
}
