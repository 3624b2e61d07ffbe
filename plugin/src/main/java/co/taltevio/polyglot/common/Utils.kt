/*
 * Builds the absolute path of a module's polyglot.xml and converts locales into Android resource
 * directory qualifiers.
 */
package co.taltevio.polyglot.common

import co.taltevio.polyglot.Polyglot
import co.taltevio.polyglot.utils.parseLocale
import org.gradle.api.Project
import org.gradle.api.Task
import java.util.Locale

/**
 * Arguments are the module, source set and qualifier suffix: "app", "main", "-en-rUS" gives
 * "app/src/main/res/values-en-rUS/polyglot.xml".
 */
private const val TRANSLATION_LOCATION = "%1\$s/src/%2\$s/res/values%3\$s/polyglot.xml"

/**
 * "en" becomes "-en"; "" and "-en" stay unchanged, so an empty qualifier keeps the bare values
 * directory.
 */
fun String.formatAsResourceDirectoryQualifier() =
    if (this.isNotEmpty() && !this.startsWith("-")) {
        "-$this"
    } else {
        this
    }

internal fun Task.getTranslationPath(projectConfig: Polyglot.ProjectConfig, locale: String): String {
    return project.getTranslationPath(projectConfig, locale)
}

internal fun Project.getTranslationPath(projectConfig: Polyglot.ProjectConfig, locale: String): String {
    val inProjectPath = String.format(
        TRANSLATION_LOCATION,
        projectConfig.module,
        projectConfig.src,
        locale
    )
    // The relative path is anchored at the root project's directory, not the current module's.
    return Polyglot.PolyglotFileLocation("${rootProject.projectDir.absoluteFile}/$inProjectPath").value
}

internal fun String.toLocale(): Locale {
    return parseLocale(this)
}

/**
 * This method creates Android resource qualifier notation.
 * Example of Locale tag is "en-US" and qualifier is "en-rUS".
 */
fun Locale.toQualifier(): String {
    val languagePart = this.language
    // Locale("en", "US") gives "en-rUS"; with no country only "en" is returned.
    return "${languagePart}${(this.country.takeIf { it.isNotEmpty() }?.let { c -> "-r$c" } ?: "")}"
}

/**
 * Drops country and variant so a region locale can fall back to its language directory.
 */
fun Locale.withLanguageOnly(): Locale = Locale(this.language)
