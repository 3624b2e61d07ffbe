package co.taltevio.polyglot

/**
 * A failure of a Polyglot job, with the error that caused it when there is one.
 */
class PolyglotException(message: String, cause: Throwable? = null) : Exception(message, cause)
