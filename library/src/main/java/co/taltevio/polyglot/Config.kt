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

/**
 * Config file name that contains the remote Polyglot project IDs and the local translation paths.
 */
const val PROJECTS_CONFIG_FILE_NAME: String = "polyglot-config.yml"

/**
 * Number of items to fetch per page.
 */
const val MAX_ITEMS_PER_PAGE = 100

/**
 * Number of items to show per page, when an interactive UI is used.
 */
const val MAX_ITEMS_TO_SHOW = 30
