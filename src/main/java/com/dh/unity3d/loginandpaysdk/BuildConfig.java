package com.dh.unity3d.loginandpaysdk;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
