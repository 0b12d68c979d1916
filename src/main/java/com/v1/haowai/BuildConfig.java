package com.v1.haowai;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
