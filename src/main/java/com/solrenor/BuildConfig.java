package com.solrenor;

public final class BuildConfig {
    public static final String APPLICATION_ID = "golf.plus.fasano";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "augfasano";
    public static final int VERSION_CODE = 800;
    public static final String VERSION_NAME = "8.0.0";
}
