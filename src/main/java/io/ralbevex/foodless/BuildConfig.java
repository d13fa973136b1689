package io.ralbevex.foodless;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "io.ralbevex.foodless";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 138;

    public static final String VERSION_NAME = "2.4.4";

}
