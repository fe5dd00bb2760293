package com.lansatro.tongkuan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
