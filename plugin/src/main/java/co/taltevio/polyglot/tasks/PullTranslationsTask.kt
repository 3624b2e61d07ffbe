/*
 * Gradle task that reads project configs from the YAML file, fetches each project and its
 * translations per language through polyglotLib, and writes them as XML into Android resource
 * folders. For each config it collects the translations first, then deletes the old polyglot.xml
 * files, saves the new ones and removes values folders left empty. All configs are processed
 * before the refreshed configs are written back over the YAML file.
 */
package co.taltevio.polyglot.tasks

import co.taltevio.polyglot.Polyglot
import co.taltevio.polyglot.Polyglot.Language
import co.taltevio.polyglot.Polyglot.PolyglotFileLocation
import co.taltevio.polyglot.Polyglot.Project
import co.taltevio.polyglot.Polyglot.ProjectConfig
import co.taltevio.polyglot.Polyglot.Translation
import co.taltevio.polyglot.TasksFactory
import co.taltevio.polyglot.common.LanguageToDirectoryMapper
import co.taltevio.polyglot.utils.io.dumpTranslationsToXml
import co.taltevio.polyglot.utils.io.overrideExistingConfig
import co.taltevio.polyglot.utils.io.readProjectsConfigurationFromYaml
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction

open class PullTranslationsTask : BaseTask() {

    /**
     * Built on first use and reused for every config in the run.
     */
    private val languageToDirectoryMapper: LanguageToDirectoryMapper by lazy {
        LanguageToDirectoryMapper(this)
    }

    @Internal
    override fun getDescription(): String =
        "Retrieves translations for configured project(s) and writes them in appropriate files (based on Android resource folder structure)."

    @Suppress("TooGenericExceptionCaught")
    @TaskAction
    fun pullTranslations() {
        checkToken()

        val projectConfigs = readProjectsConfigurationFromYaml(File(projectConfigFilePath), taskUtils.logger)
        if (projectConfigs.isEmpty()) {
            var errorMessage = "No project configuration file. " +
                "Run '${TasksFactory.getPolyglotSetupTask(project).name}' task to setup configuration file."
            if (!hasTokenSaved()) {
                errorMessage += "Also, there is not token so before '${TasksFactory.getPolyglotSetupTask(project).name}' " +
                    "you should run '${TasksFactory.getPolyglotLoginTask(project).name}' task."
            }

            throwError(errorMessage)
        }

        // The lambda's last expression is the updateConfig result, so newConfigs holds copies of
        // the configs with updatedAt taken from the fetched project.
        val newConfigs = projectConfigs.map { config ->
            val languagesAndTranslations = polyglotLib.getTranslationsPerLanguage(projectId = config.id)
            val project = polyglotLib.getProjectById(projectId = config.id)
            val defaultLanguageId = project.defaultLanguageId
            val translationsAndPaths = collectTranslations(languagesAndTranslations, defaultLanguageId, config)

            // throwError ends the task, so neither deleting nor saving runs with a null map.
            translationsAndPaths ?: throwError("Error pulling translations!")

            // Deletion comes only after collection succeeds, so a failed pull leaves the existing
            // files in place.
            deleteExistingPolyglotFiles(config)
            saveTranslations(translationsAndPaths)
            taskUtils.logQuiet("Translations successfully pulled and saved in file.")

            // Runs after saving, so only folders that got no new file are removed: a values-fr
            // folder that held only polyglot.xml and has no French translations now ends up empty
            // and is deleted.
            deleteEmptyValuesFolders(config)
            updateConfig(projectConfig = config, project = project)
        }

        // Reached only if every config was processed, so an error on any config leaves the YAML
        // file unchanged.
        overrideExistingConfig(newConfigs, File(projectConfigFilePath))

        taskUtils.closeScanner()
    }

    private fun deleteExistingPolyglotFiles(config: ProjectConfig) {
        val allTranslationPath = getAllTranslationsPath(config)
        val allTranslationsFolder = File(allTranslationPath)
        // listFiles returns null when the res directory is missing, and the safe call then skips
        // deletion; only entries named with the values prefix, such as values-de, are checked.
        allTranslationsFolder.listFiles { _, name -> name.startsWith(VALUES_PREFIX) }
            ?.forEach { valuesFolder ->
                val valuesFolderPath: String = valuesFolder.absolutePath
                Files.deleteIfExists(Paths.get("$valuesFolderPath/$POLYGLOT_FILE_NAME"))
            }
    }

    private fun deleteEmptyValuesFolders(config: ProjectConfig) {
        val allTranslationPath = getAllTranslationsPath(config)
        val downloadDirectory = File(allTranslationPath)
        downloadDirectory
            .listFiles { _, name -> name.startsWith(VALUES_PREFIX) }
            ?.forEach { valuesFolder ->
                if (valuesFolder.listFiles()?.isEmpty() == true) {
                    Files.deleteIfExists(valuesFolder.toPath())
                }
            }
    }

    private fun updateConfig(projectConfig: ProjectConfig, project: Project?): ProjectConfig {
        // A null project keeps the config's existing updatedAt.
        return projectConfig.copy(updatedAt = project?.updatedAt ?: projectConfig.updatedAt)
    }

    @Suppress("ComplexMethod")
    internal fun collectTranslations(
        languagesAndTranslations: Map<Language, List<Translation>>?,
        defaultLanguageId: Language.Id,
        projectConfig: Polyglot.ProjectConfig
    ): Map<PolyglotFileLocation, List<Translation>>? {
        // Union of keys over all languages, or null when no map was fetched; it is mutable because
        // addMissingTranslations removes keys from it.
        val allKeys =
            languagesAndTranslations
                ?.values
                ?.flatten()
                ?.map { translation -> translation.key }
                ?.toMutableSet()
        val allLanguages = languagesAndTranslations?.keys?.toList() ?: emptyList()
        // A language may map to several file locations, and each of them gets the same list.
        val languageToFile: Map<Language, List<Polyglot.PolyglotFileLocation>> =
            languageToDirectoryMapper.invoke(
                languages = allLanguages,
                defaultLanguageId = defaultLanguageId,
                projectConfig = projectConfig
            )

        // Returns null only when the input map is null; languages the mapper gave no location are
        // skipped. If two entries share a location, toMap keeps the later one.
        return languagesAndTranslations?.flatMap { (language, translations) ->
            languageToFile[language].orEmpty().map { path ->
                path to if (usePlaceholder() && language.id == defaultLanguageId) {
                    addMissingTranslations(
                        language = language,
                        translations = translations,
                        keys = allKeys
                    )
                } else {
                    translations
                }
            }
        }?.toMap()
    }

    // Placeholders are used unless the project property disables them.
    private fun usePlaceholder(): Boolean {
        // Any value of the property disables placeholders, since only its presence is checked.
        return !project.properties.containsKey(NO_MISSING_TRANSLATION_PLACEHOLDER_PROP)
    }

    private fun addMissingTranslations(
        language: Language,
        translations: List<Translation>,
        keys: MutableSet<Translation.Key>?
    ): List<Translation> {
        // Keys are null only when the fetched map was null, and translations then pass through
        // unchanged.
        if (keys == null) {
            return translations
        }

        // Removing each key as it is seen leaves in keys only those the default language lacks; a
        // null or empty value is replaced by the placeholder.
        val nonEmptyTranslations = translations.map { translation ->
            keys.remove(translation.key)
            if (translation.value?.value.isNullOrEmpty()) {
                translation.copy(value = Translation.Value(NO_TRANSLATION_STRING))
            } else {
                translation
            }
        }

        // Example: default language with keys a and b and another language with a and c gives a,
        // b, plus a placeholder entry for c.
        val missingTranslations = keys.map { key ->
            Translation(
                value = Translation.Value(NO_TRANSLATION_STRING),
                key = key,
                language = language
            )
        }

        return nonEmptyTranslations + missingTranslations
    }

    private fun saveTranslations(
        translationsAndPaths: Map<Polyglot.PolyglotFileLocation, List<Translation>>
    ) {
        translationsAndPaths.forEach {
            // Each location's value is used directly as the target file path.
            saveTranslation(path = it.key.value, translations = it.value)
        }
    }

    private fun saveTranslation(path: String, translations: List<Translation>) {
        dumpTranslationsToXml(
            translations = translations,
            path = path,
            logger = taskUtils.logger
        )
    }

    private fun getAllTranslationsPath(projectConfig: ProjectConfig): String {
        val module = projectConfig.module
        val sourceFolder = projectConfig.src
        // With module app and src main this gives app/src/main/res/.
        val inProjectPath = String.format(ALL_TRANSLATIONS_PATH, module, sourceFolder)

        // Resolved from the root project directory, not from the project the task belongs to.
        return "${project.rootProject.projectDir.absoluteFile}/$inProjectPath"
    }

    companion object {
        private const val ALL_TRANSLATIONS_PATH = "%1\$s/src/%2\$s/res/"

        private const val VALUES_PREFIX = "values"
        private const val POLYGLOT_FILE_NAME = "polyglot.xml"
        private const val NO_TRANSLATION_STRING = "<No translation>"
        private const val NO_MISSING_TRANSLATION_PLACEHOLDER_PROP = "noMissingTranslationPlaceholder"
    }
}
