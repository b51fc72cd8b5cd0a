package com.calvaren.cctrackertrial;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
