/*
 * Bulk-imports translations into the selected project from the existing Android resource XML file
 * of each project language. All files are read first, and missing keys are created on the server
 * as they are met. Every translation is then sent in a single createTranslations call. Unlike the
 * single-key tasks, it does not run the pull task afterwards.
 */
package co.taltevio.polyglot.tasks

import co.taltevio.polyglot.Polyglot.ProjectConfig
import co.taltevio.polyglot.Polyglot.Translation
import co.taltevio.polyglot.utils.io.readTranslationsFromXml
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction

open class ImportTranslationsTask : BaseTask() {

    @Internal
    override fun getDescription() = "Import translations for configured project(s) from polyglot.xml files."

    @TaskAction
    fun importTranslations() {
        checkToken()

        val projectConfig = selectProject(project) ?: throwError("Error selecting project to add translation to!")

        try {
            createTranslations(projectConfig)
        } catch (error: Throwable) {
            throwError("There was an error while importing translations", error)
        }

        taskUtils.closeScanner()
    }

    private fun createTranslations(projectConfig: ProjectConfig) {
        val languages = polyglotLib.getLanguagesForProject(
                projectConfig.id
        )
        val languageToTranslations = languages.map { language ->
            val translationFile = utils.getExistingAndroidResourceFile(projectConfig, language)

            language to translationFile.readTranslationsFromXml()
        }

        // Keys are indexed by name, and the map is mutable so that keys created below are cached.
        val keys = polyglotLib.getTranslationKeysForProject(
                projectConfig.id
        ).associateBy { it.value }.toMutableMap()

        val translationsToAdd = mutableListOf<Translation>()

        languageToTranslations.forEach { (language, translations) ->
            translations.forEach { translation ->
                val key = keys[translation.key]
                        ?: polyglotLib.createTranslationKey(
                                translation.key,
                                projectConfig.id
                        ).also { keys[it.value] = it }

                translationsToAdd.add(Translation(
                        value = Translation.Value(translation.value),
                        key = key,
                        language = language
                ))
            }
        }

        // Nothing is sent until every file has been processed, so an error while reading or
        // creating keys leaves no translations added, though keys created by then remain.
        polyglotLib.createTranslations(translationsToAdd)
    }
}
