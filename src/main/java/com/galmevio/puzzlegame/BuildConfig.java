package com.galmevio.puzzlegame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
