/*
 * Implements Logger on one log4j logger named "Polyglot", with each method mapped to a log4j
 * level.
 */
package co.taltevio.polyglot.utils.logging

import org.apache.logging.log4j.LogManager

/**
 * The library's default logger, on log4j.
 */
class Log4jLogger : Logger {
    private val logger = LogManager.getLogger("Polyglot")

    override fun logError(message: String, error: Throwable?) = logger.error(message, error)

    /**
     * log4j has no success level, so success is logged at info.
     */
    override fun logSuccess(message: String) = logger.info(message)

    override fun logDebug(message: String) = logger.debug(message)

    override fun logWarning(message: String) = logger.warn(message)
}
