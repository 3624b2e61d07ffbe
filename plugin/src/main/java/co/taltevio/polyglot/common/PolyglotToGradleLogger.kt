/*
 * Adapts the plugin's Logger interface to Gradle's logger, colouring text with Jansi ANSI codes.
 * Errors are red and get the throwable's stack trace appended when one is given. Successes are
 * green and logged at quiet level. Warnings are yellow on the error level, and debug text is
 * passed through uncoloured.
 */
package co.taltevio.polyglot.common

import co.taltevio.polyglot.utils.logging.Logger
import org.fusesource.jansi.Ansi
import org.fusesource.jansi.Ansi.ansi
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.charset.StandardCharsets

internal class PolyglotToGradleLogger(private val logger: org.gradle.api.logging.Logger) : Logger {
    override fun logError(message: String, error: Throwable?) {
        val result = ansi()
            .fg(Ansi.Color.RED)
            .a(message)
            .let { if (error != null) it.a(error.toStacktraceString()) else it }
            .reset()
        logger.error(result.toString())
    }

    override fun logSuccess(message: String) {
        logger.quiet(ansi().fg(Ansi.Color.GREEN).a(message).reset().toString())
    }

    override fun logDebug(message: String) {
        logger.debug(message)
    }

    override fun logWarning(message: String) {
        logger.error(ansi().fg(Ansi.Color.YELLOW).a(message).reset().toString())
    }

    /**
     * Captures printStackTrace output in memory so the trace can be embedded in the coloured
     * message.
     */
    private fun Throwable.toStacktraceString(): String {
        val byteArrayStream = ByteArrayOutputStream()
        printStackTrace(PrintStream(byteArrayStream))
        return byteArrayStream.toString(StandardCharsets.UTF_8.name())
    }
}
