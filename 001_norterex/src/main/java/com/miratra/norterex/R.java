package com.miratra.norterex;

import norterex.TextColor;

/** The colors the UI renders text in. */
public final class R {

    public static final TextColor secondary = new TextColor(0x80, 0x80, 0x80);
    public static final TextColor warning = new TextColor(0xc0, 0x70, 0x00);
    public static final TextColor error = new TextColor(0xc0, 0x00, 0x00);
    public static final TextColor rejected = error;
    public static final TextColor highlightColor = new TextColor(0x00, 0x60, 0xc0);
    public static final TextColor secondaryStyle = secondary;
    public static final TextColor dateStyle = secondary;
    public static final TextColor commentHeaderStyle = new TextColor(0x40, 0x40, 0x40);
    public static final TextColor commentDateStyle = secondary;
    public static final TextColor commentHeaderLinkStyle = highlightColor;

    private R() {
    }
}
