package com.talsavio.giftshare.mobile;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
