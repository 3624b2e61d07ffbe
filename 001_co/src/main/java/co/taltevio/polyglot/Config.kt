package co.taltevio.polyglot

/**
 * Config values that are used for identifying our API and storing the user's
 * API token on their machine by using platform specific paths.
 */
object Config {
    const val API_ENDPOINT = "https://translations.polyglot.example/api/"

    /**
     * Expects two string arguments, substituted in order.
     */
    const val FORMAT_TOKEN_PATH = "%s/.polyglot-android/%s"

    const val TOKEN_NAME = "/token"
}
