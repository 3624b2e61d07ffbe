/*
 * Adds one user-chosen translation key to a selected project and passes it, with all project
 * languages, to the inherited createNonExistingTranslations. The key is reused when the project
 * already has one with the same name; otherwise it is created first. Any failure is rethrown
 * through throwError, and on success the pull task runs before the scanner is closed.
 */
package co.taltevio.polyglot.tasks

import co.taltevio.polyglot.Polyglot.ProjectConfig
import co.taltevio.polyglot.TasksFactory
import co.taltevio.polyglot.utils.isVariableFormat
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction

open class ImportTranslationTask : BaseTask() {

    @Internal
    override fun getDescription() = "Import translation for configured project(s)."

    @TaskAction
    fun importTranslation() {
        checkToken()

        val projectConfig = selectProject(project) ?: throwError("Error selecting project to add translation to!")

        try {
            importTranslations(projectConfig)
        } catch (error: Throwable) {
            throwError("There was an error adding translations", error)
        }

        taskUtils.logQuiet("Translations successfully added!")

        TasksFactory.getPullTranslationsTask(project).pullTranslations()
        taskUtils.closeScanner()
    }

    private fun importTranslations(projectConfig: ProjectConfig) {
        val translationKeyName = getTranslationKey()

        // Matching is by exact key name, so a differently cased name creates a new key.
        val translationKey = polyglotLib.getTranslationKeysForProject(projectConfig.id)
                .firstOrNull { key -> key.value == translationKeyName }
                ?: polyglotLib.createTranslationKey(translationKeyName, projectConfig.id)

        val languages = polyglotLib.getLanguagesForProject(projectConfig.id)

        createNonExistingTranslations(translationKey, languages)
    }

    @Internal
    internal fun getTranslationKey(): String {
        var key = taskUtils.readLine("\nEnter translation key: ")

        // Re-prompts until isVariableFormat accepts the input, so the returned key is always one
        // it accepted.
        while (!isVariableFormat(key)) {
            taskUtils.logWarning("Enter valid Java variable name!")
            key = taskUtils.readLine("\nEnter translation key: ")
        }

        return key
    }

}
