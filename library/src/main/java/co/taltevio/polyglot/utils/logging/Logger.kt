package co.taltevio.polyglot.utils.logging

/**
 * Where the library reports what it does; the Gradle plugin hands in its own.
 */
interface Logger {
    /**
     * error defaults to null, so a failure can be reported with a message alone.
     */
    fun logError(message: String, error: Throwable? = null)

    fun logSuccess(message: String)

    fun logDebug(message: String)

    fun logWarning(message: String)
}
