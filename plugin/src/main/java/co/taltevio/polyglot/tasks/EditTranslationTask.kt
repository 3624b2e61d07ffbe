/*
 * Drives an interactive edit of one translation key across the languages of a selected project.
 * The project's translations are fetched grouped by language, and the user picks a key from the
 * default-language entries. The user is then prompted once per existing translation of that key,
 * and the inherited create step covers languages that have none. Only after the updates succeed
 * does the pull task run, and the console scanner is closed last.
 */
package co.taltevio.polyglot.tasks

import co.taltevio.polyglot.Polyglot.Language
import co.taltevio.polyglot.Polyglot.Translation
import co.taltevio.polyglot.TasksFactory
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction

open class EditTranslationTask : BaseTask() {

    @Internal
    override fun getDescription() = "Edits existing translation for configured project(s)."

    @TaskAction
    fun editTranslation() {
        checkToken()

        val projectConfig = selectProject(project) ?: throwError("There is some problem to connect with the server. Please try again later")

        val languagesAndTranslations = polyglotLib.getTranslationsPerLanguage(projectConfig.id)
        val defaultLanguageId = polyglotLib.getDefaultProjectLanguageId(projectConfig.id)

        // Only entries whose language id equals the default language id are kept and flattened; a
        // null map or an empty result falls through to the error on the elvis below.
        languagesAndTranslations?.filterKeys { it.id == defaultLanguageId }?.flatMap { it.value }?.takeIf { it.isNotEmpty() }?.let { defaultLanguageTranslations ->
            val translation = selectTranslation(defaultLanguageTranslations)

            try {
                // The languages passed are the keys of the grouped map, so a language counts as
                // missing only if it appears there but has no translation for the chosen key.
                editTranslations(
                        translation.key,
                        polyglotLib.getTranslationsForKey(projectConfig.id, translation.key),
                        languagesAndTranslations.keys.toList()
                )
            } catch (error: Throwable) {
                throwError("Translations edition unsuccessful", error)
            }

            taskUtils.logQuiet("Translations successfully edited")

            //pull the changes if editing was successful
            TasksFactory.getPullTranslationsTask(project).pullTranslations()
            taskUtils.closeScanner()
        } ?: throwError("There are no translations in this project.")
    }

    private fun selectTranslation(translations: List<Translation>): Translation {
        var translationId: Translation.Id? = null

        showTranslations(translations)

        // Loops until the input matches an id in the full list, so ids hidden by the filter are
        // still accepted, while translations with a null id can never be picked.
        do {
            val inputId = taskUtils.readLine("Enter translation id (a number in a square brackets): ")
            val selectedTranslation = translations.firstOrNull { translation -> translation.id?.let { id -> id == Translation.Id(inputId) } ?: false }
            if (selectedTranslation != null) {
                translationId = selectedTranslation.id
            } else {
                taskUtils.logWarning("Enter valid translation id!")
            }
        } while (translationId == null)

        return translations.first { translation -> translation.id?.let { id -> id == translationId } ?: false }
    }

    private fun showTranslations(translations: List<Translation>) {
        val filterQuery = getFilterQuery("There are ${translations.size} translations. You can enter query (name) to find one you are looking for!")

        val filteredTranslations = when {
            // An empty query shows every translation; a query only narrows what is printed.
            filterQuery.isNotEmpty() -> {
                searchEngine.searchTranslations(translations, filterQuery)
            }
            else -> translations
        }
        filteredTranslations.forEach(this::showTranslation)
    }

    private fun showTranslation(translation: Translation) {
        taskUtils.logQuiet("[${translation.id}] ${translation.key.value} -> ${translation.value?.value}")
    }

    private fun editTranslations(key: Translation.Key?, translations: List<Translation>?, languages: List<Language>?) {
        // Because throwError never returns, the lines below can treat both lists as non-null.
        if (translations == null || languages == null) {
            throwError("Error fetching translations for key '$key'.")
        }

        val (missingLanguages, translationsForUpdate) = getUpdateForTranslations(key, translations, languages)

        // Update existing translations
        translationsForUpdate.forEach {
            // A null value means the user pressed ENTER for that language, so no update is sent
            // for it.
            it.value?.let { value ->
                polyglotLib.updateTranslation(it)
                taskUtils.logQuiet("Translation updated to: '${value}'")
            }
        }

        // Create translations for new languages
        createNonExistingTranslations(key, missingLanguages)
    }

    /**
     * Example: languages [en, de, fr] with translations for en and de; both are removed from the
     * copy, leaving [fr] as missing, and if the user types 'Hallo' for de and nothing for en, the
     * de copy carries 'Hallo' while the en copy carries a null value.
     */
    internal fun getUpdateForTranslations(key: Translation.Key?, translations: List<Translation>, languages: List<Language>): Pair<List<Language>, List<Translation>> {
        val missingLanguages = languages.toMutableList()
        val translationsForUpdate = translations.map {
            val language = getLanguage(it, languages)
            missingLanguages.remove(language)
            val newTranslationValue = taskUtils.readLine("Enter new translation for $language language and key '$key' (ENTER to skip, current translation: '${it.value}'): ")
            it.copy(value = newTranslationValue.takeIf { value -> value.isNotEmpty() }?.let { value -> Translation.Value(value) })
        }
        return Pair(missingLanguages, translationsForUpdate)
    }

    internal fun getLanguage(translation: Translation, languages: List<Language>): Language {
        // Throws NoSuchElementException if no language in the list has the translation's language
        // id.
        return languages.first { it.id == translation.languageId }
    }

}
