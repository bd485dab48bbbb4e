package com.bramelia.bomb;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
