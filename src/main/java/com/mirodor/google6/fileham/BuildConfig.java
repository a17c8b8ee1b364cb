package com.mirodor.google6.fileham;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
