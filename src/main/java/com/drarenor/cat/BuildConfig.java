package com.drarenor.cat;

public final class BuildConfig {
	
    public static final boolean DEBUG = true;
}
