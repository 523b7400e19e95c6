package com.quanofen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
