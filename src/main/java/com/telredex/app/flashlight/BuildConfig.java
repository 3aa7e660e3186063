package com.telredex.app.flashlight;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
