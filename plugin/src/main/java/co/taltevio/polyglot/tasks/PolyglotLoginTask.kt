/*
 * Prints where to obtain an API token, reads it from the console and hands it to
 * polyglotLib.saveToken, turning any exception into a task error.
 */
package co.taltevio.polyglot.tasks

import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction

/**
 * Asks user to input authentication token
 * and stores it in users home directory
 */
internal open class PolyglotLoginTask : BaseTask() {

    @Internal
    override fun getDescription() = "Stores the API token in the user's home directory"

    @TaskAction
    fun init() {
        printInstructions()
        val apiToken: String = readApiToken()

        try {
            polyglotLib.saveToken(apiToken)
            taskUtils.logQuiet("Token stored")
        } catch (exception: Exception) {
            throwError("Token failed to store", exception)
        }
    }

    private fun printInstructions() {
        taskUtils.printToConsole("Open your polyglot settings - security https://team.translations.example/security")
        taskUtils.printToConsole("Copy and paste your token.")
        taskUtils.printToConsole("Token expires in 6 months.")
        taskUtils.printNewLine()
    }

    private fun readApiToken(): String {
        // The scanner is closed right after the single prompt, since this task reads nothing else.
        val result = taskUtils.readLine("API token: ")
        taskUtils.closeScanner()
        return result
    }
}
