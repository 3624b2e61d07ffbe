package co.taltevio.polyglot.common

import co.taltevio.polyglot.utils.logging.Logger
import org.gradle.api.GradleException
import java.util.Scanner

/**
 * The console of a task: what it prints and the lines it reads from the standard input.
 */
internal class TaskUtils(private val gradleLogger: org.gradle.api.logging.Logger) {
    val logger: Logger = PolyglotToGradleLogger(gradleLogger)

    /**
     * Created on the first readLine and reused by every later prompt, so lines the scanner has
     * already buffered are not lost between prompts.
     */
    private var scanner: Scanner? = null

    fun logQuiet(message: String, prefix: String = "") = gradleLogger.quiet(prefix + message)

    fun printToConsole(message: String) = println(message)

    fun printNewLine() = println()

    fun logWarning(message: String) = logger.logWarning(message)

    /**
     * Fails the task at the end of the input, so a prompt that repeats until its answer is valid
     * cannot loop forever.
     */
    fun readLine(prompt: String): String {
        gradleLogger.quiet(prompt)
        val input = scanner ?: Scanner(System.`in`).also { scanner = it }
        if (!input.hasNextLine()) throw GradleException("No more input to answer: $prompt")
        return input.nextLine()
    }

    fun closeScanner() {
        scanner?.close()
        // Cleared so that a later readLine builds a new scanner instead of reusing the closed one.
        scanner = null
    }

    /**
     * Only an exactly empty string falls back to the default. Whitespace such as " " is returned
     * as given.
     */
    fun parameterOrDefault(value: String, default: String) = value.ifEmpty { default }
}
