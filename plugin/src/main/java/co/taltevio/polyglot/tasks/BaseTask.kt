/*
 * Gives each Polyglot task its configuration, library, console and configured projects. Most of
 * these are built lazily, on first use, so they are built only once the task runs. The library's
 * base URL comes from the configuration, so the build script's polyglot block has to be filled
 * before the first use. selectProject reads the shared YAML file from the root project and asks on
 * the console when it holds more than one project.
 */
package co.taltevio.polyglot.tasks

import co.taltevio.polyglot.PROJECTS_CONFIG_FILE_NAME
import co.taltevio.polyglot.Polyglot.Language
import co.taltevio.polyglot.Polyglot.ProjectConfig
import co.taltevio.polyglot.Polyglot.Translation
import co.taltevio.polyglot.PolyglotLib
import co.taltevio.polyglot.TasksFactory
import co.taltevio.polyglot.common.PolyglotTaskUtils
import co.taltevio.polyglot.common.SearchEngine
import co.taltevio.polyglot.common.TaskUtils
import co.taltevio.polyglot.common.toConfigurationOrDefault
import co.taltevio.polyglot.extensions.PolyglotPluginExtension
import co.taltevio.polyglot.utils.io.readProjectsConfigurationFromYaml
import org.gradle.api.DefaultTask
import org.gradle.api.GradleException
import org.gradle.api.Project
import java.io.File

/**
 * What every Polyglot task shares: the configuration, the library, the console and the
 * configured projects. Members are internal, so Gradle does not take them for task properties.
 */
abstract class BaseTask : DefaultTask() {

    /**
     * The plugin creates the tasks while it is being applied, before the build script fills the
     * polyglot block. Reading the extension lazily picks up the values set afterwards.
     */
    internal val polyglotConfiguration by lazy {
        project.extensions.findByType(PolyglotPluginExtension::class.java).toConfigurationOrDefault()
    }

    internal val taskUtils by lazy { TaskUtils(logger) }

    /**
     * Uses the configured baseUrl, so building the library also reads the configuration.
     */
    internal val polyglotLib by lazy { PolyglotLib(taskUtils.logger, polyglotConfiguration.baseUrl) }

    internal val utils by lazy { PolyglotTaskUtils(this) }

    internal val searchEngine = SearchEngine

    internal val projectConfigFilePath: String
        get() = projectConfigFile(project).path

    /**
     * The file sits in the root project's folder, so every module reads and writes the same file.
     */
    private fun projectConfigFile(project: Project) = File(project.rootProject.projectDir, PROJECTS_CONFIG_FILE_NAME)

    /**
     * Returns Nothing, so callers can use it in an expression such as an elvis branch.
     */
    internal fun throwError(message: String, error: Throwable? = null): Nothing = throw GradleException(message, error)

    /**
     * Falls back to toString when the error has no message.
     */
    internal fun throwError(error: Throwable): Nothing = throwError(error.message ?: error.toString(), error)

    internal fun hasTokenSaved() = polyglotLib.hasTokenSaved()

    internal fun checkToken() {
        if (!hasTokenSaved()) {
            // Looks the login task up to name it in the message.
            throwError("There is no API token. Run '${TasksFactory.getPolyglotLoginTask(project).name}' task first.")
        }
    }

    /**
     * The project configured in the root project's config file; asks which one when there are
     * several, and gives null when there is none.
     */
    internal fun selectProject(project: Project): ProjectConfig? {
        val configs = readProjectsConfigurationFromYaml(projectConfigFile(project), taskUtils.logger)
        // With no configured project this gives null, and with one it picks that project without
        // asking.
        if (configs.size <= 1) return configs.firstOrNull()

        configs.forEach { taskUtils.logQuiet("[${it.id}] ${it.name}") }
        // Asks until an entered id matches a configured one. readLine throws at the end of the
        // input, which ends the loop.
        while (true) {
            val projectId = taskUtils.readLine("Choose project (enter number in square brackets): ")
            // The answer must equal the id's string exactly: "1" matches id 1, but " 1" does not.
            configs.firstOrNull { it.id.value == projectId }?.let { return it }
            taskUtils.logWarning("Enter valid project number!")
        }
    }

    internal fun getFilterQuery(message: String): String {
        taskUtils.logQuiet(message)
        // An empty answer is the empty query, which SearchEngine matches against everything.
        return taskUtils.readLine("Query (ENTER to show all): ")
    }

    /**
     * Asks for the key's translation in each language and creates the ones given; ENTER skips a
     * language.
     */
    internal fun createNonExistingTranslations(key: Translation.Key?, languages: List<Language>) {
        // A null key throws IllegalArgumentException before any prompt.
        val translationKey = requireNotNull(key)
        languages.forEach { language ->
            val value = taskUtils.readLine(
                "Enter translation for ${language.name} language and key '${translationKey.value}' (ENTER to skip): "
            )
            if (value.isNotEmpty()) {
                // Each translation is created as soon as it is entered, so if a later language
                // fails, the earlier ones stay created.
                polyglotLib.createTranslation(Translation(value = Translation.Value(value), key = translationKey, language = language))
                taskUtils.logQuiet("Translation created: '$value'")
            }
        }
    }
}
