/*
 * Finds the existing polyglot.xml for a project language by trying candidate resource directories
 * in a fixed order. It tries the configured qualifiers for the locale first, then the unqualified
 * directory for the project's default language, then the language-region qualifier, then the
 * language alone. The first candidate that is an existing regular file wins. Otherwise the task
 * reports an error.
 */
package co.taltevio.polyglot.common

import co.taltevio.polyglot.Polyglot
import co.taltevio.polyglot.tasks.BaseTask
import java.io.File

internal class PolyglotTaskUtils(private val task: BaseTask) {
    fun getExistingAndroidResourceFile(projectConfig: Polyglot.ProjectConfig, language: Polyglot.Language) =
        existingAndroidResourceFile(projectConfig, language)

    private fun existingAndroidResourceFile(projectConfig: Polyglot.ProjectConfig, language: Polyglot.Language): File {
        val project = task.polyglotLib.getProjectById(projectConfig.id)
        // Resource qualifiers configured for this locale take precedence
        val forQualifiers = task.polyglotConfiguration.localeToResourcesMap[language.locale]?.firstNotNullOfOrNull {
            getAndroidResourceFileByLocaleName(projectConfig, it.formatAsResourceDirectoryQualifier())
        }
        if (forQualifiers != null) {
            return forQualifiers
        }
        if (language.id == project.defaultLanguageId) {
            // An empty qualifier yields the plain values directory.
            getAndroidResourceFileByLocaleName(projectConfig, "")?.let { return it }
        }

        getAndroidResourceFileByLocaleName(projectConfig, language.locale.toQualifier().formatAsResourceDirectoryQualifier())?.let { return it }

        // Fallback from region to language, e.g. en-US tries values-en after values-en-rUS.
        getAndroidResourceFileByLocaleName(projectConfig, language.locale.withLanguageOnly().toQualifier().formatAsResourceDirectoryQualifier())?.let { return it }

        // No return follows, so throwError must not return normally.
        task.throwError("Wrong locale format!")
    }

    private fun getAndroidResourceFileByLocaleName(projectConfig: Polyglot.ProjectConfig, locale: String): File? {
        val path = task.getTranslationPath(projectConfig, locale)
        val file = File(path)
        return if (file.exists() && file.isFile) {
            file
        } else {
            null
        }
    }
}
