package co.taltevio.polyglot.dependencies

import co.taltevio.polyglot.Config
import java.io.File

/**
 * Reads the API token from the file PolyglotLib.saveToken writes.
 */
internal object TokenModule {

    /**
     * A missing file, a directory or blank content gives null. A trailing newline is trimmed.
     */
    fun getToken(): String? =
        File(Config.FORMAT_TOKEN_PATH.format(System.getProperty("user.home"), Config.TOKEN_NAME))
            .takeIf { it.isFile }
            ?.readText()
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
}
