package co.taltevio.polyglot;

/**
 * A class containing build constant values.
 *
 */
public final class BuildConfig {

    public static final String VERSION = "unspecified";

    public static final String NAME = "library";

    public static final String API_ENDPOINT = "https://translations.example/api/";

    public static final String TOKEN_PATH = "%s/.polyglot-android/";

    public static final String TOKEN_NAME = "/token";

    // Class constructor
    private BuildConfig() {
        // No instances.
    }

}
