/*
 * Holds compile-time constants describing this build: application id, release build type, empty
 * flavor, version code and name, and debug off.
 */
package app.build;

public final class AppBuildInfo {
    public static final String APPLICATION_ID = "com.example.music.maker.video";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.8";
    public static final boolean DEBUG = false;
}
