package com.lanvatro.wftv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
