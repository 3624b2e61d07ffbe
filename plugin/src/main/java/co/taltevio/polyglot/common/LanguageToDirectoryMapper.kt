/*
 * Maps each project language to the list of translation file locations for its resource
 * directories, built through the task's translation path. Both invoke overloads lead to one
 * mapping pass: it seeds a set of taken qualifiers, validates the configuration, and then walks
 * the languages in list order. For each language, an explicit locale-to-resources override from
 * the configuration wins. Otherwise the default locale gets the empty qualifier, and every other
 * locale tries its language-only qualifier and then its full locale qualifier. Because the set of
 * taken qualifiers grows during the walk, the list order decides which of two sibling locales gets
 * the shorter qualifier.
 */
package co.taltevio.polyglot.common

import co.taltevio.polyglot.Polyglot
import co.taltevio.polyglot.Polyglot.Language
import co.taltevio.polyglot.Polyglot.PolyglotFileLocation
import co.taltevio.polyglot.PolyglotException
import co.taltevio.polyglot.tasks.BaseTask
import java.util.Locale

/**
 * Holds no state of its own; every call reads the task's polyglotConfiguration, logger and path
 * builder, and a fresh usedQualifiers set is made per invocation.
 */
class LanguageToDirectoryMapper(private val task: BaseTask) {
    /**
     * Convenience overload that resolves the default language by id and delegates to the overload
     * taking a Language.
     */
    operator fun invoke(
        languages: List<Language>,
        defaultLanguageId: Language.Id,
        projectConfig: Polyglot.ProjectConfig
    ): Map<Language, List<PolyglotFileLocation>> {
        // first throws NoSuchElementException when no language has the given id, so the id must
        // belong to one of the languages.
        val defaultLanguage = languages.first { it.id == defaultLanguageId }
        return invoke(languages, defaultLanguage, projectConfig)
    }

    /**
     * Returns a map keyed by Language. Each value holds one location for an auto-detected
     * qualifier, or one location per configured resource for an overridden locale.
     */
    operator fun invoke(
        languages: List<Language>,
        defaultLanguage: Language,
        projectConfig: Polyglot.ProjectConfig
    ): Map<Language, List<PolyglotFileLocation>> {
        // used to avoid collisions in directory naming
        val usedQualifiers = mutableSetOf<String>()
        // If two languages share a locale, associateBy keeps the last one.
        val localeToLanguage = languages.associateBy { it.locale }
        // this is set because "resToLocale" configuration can override default directory mapping for any Locale
        // and in that case we won't map default Locale to default directory, unless it wasn't overridden.
        val overriddenQualifiers = HashSet(task.polyglotConfiguration.resourceToLocaleMap.keys)

        // maybe somebody defined that value is set as default?
        val defaultLanguageLocale = task.polyglotConfiguration.resourceToLocaleMap[""]
            ?.let { localeToLanguage[it] ?: defaultLanguage }
            ?: defaultLanguage
        // Reserving the default's language-only qualifier has a consequence when the empty
        // qualifier is overridden: the default language then falls back to its full locale
        // qualifier. Any other language with the same base language also falls back to its full
        // locale qualifier.
        usedQualifiers.add(defaultLanguageLocale.locale.withLanguageOnly().toQualifier())

        // Runs after the default locale is resolved and before any mapping. A "" entry pointing at
        // a locale outside the project quietly falls back to defaultLanguage above, but it is then
        // rejected here.
        validate(languages, defaultLanguage)

        // associateWith visits languages in list order, and each call adds to usedQualifiers. For
        // example, with en-US listed before en-GB and neither being the default, en-US takes the
        // language-only qualifier and en-GB falls back to its full one.
        return languages.associateWith {
            determineLocaleQualifier(
                it,
                defaultLanguageLocale.locale,
                projectConfig,
                usedQualifiers,
                overriddenQualifiers
            )
        }
    }

    private fun validate(languages: List<Language>, defaultLanguage: Language) {
        validateSiblingLocales(languages, defaultLanguage)
        validateExistingLocales(languages)
    }

    /**
     * Only warns. A group is reported when its base language differs from the default's, it has
     * more than one locale, and none of its locales has an entry in localeToResourcesMap.
     */
    private fun validateSiblingLocales(languages: List<Language>, defaultLanguage: Language) {
        // if there are two languages in the project with same language but with different locale,
        // we log a warning.
        val siblingLocalesWithoutOverrides = languages
            .groupBy { it.locale.language }
            // skip the default language
            .mapNotNull { (language, siblings) ->
                if (language != defaultLanguage.locale.language && siblings.size > 1) {

                    // A single overridden sibling is enough to drop the whole group from the
                    // warning.
                    val allSiblingsWithoutOverrides = siblings.all {
                        !task.polyglotConfiguration.localeToResourcesMap.containsKey(
                            it.locale
                        )
                    }

                    if (allSiblingsWithoutOverrides) siblings else null
                } else {
                    null
                }
            }
        if (siblingLocalesWithoutOverrides.isNotEmpty()) {
            val affectedText = siblingLocalesWithoutOverrides.joinToString(System.lineSeparator()) { siblings ->
                val language = siblings.first().locale.language
                val options = siblings.joinToString("|", "[", "]") { it.locale.toLanguageTag() }
                "\"$language\": \"$options\""
            }
            task.polyglotLib.logger.logWarning(
                """
                Polyglot project defines multiple locales with the same language.
                In order to unambiguously define what region should be default for the locales with the same language
                please define the resolution in polyglot gradle configuration.
                
                Example: if Polyglot project contains en_US and en_GB locales, and if en_US should be considered a default for English,
                define the Polyglot configuration like this:
                
                polyglot {
                  resToLocale = [
                    "en": "en-US"
                  ]
                }
                
                Find the list of all locales affected for the project below and choose one locale per language.
                """.trimIndent() + System.lineSeparator() + affectedText
            )
        }
    }

    /**
     * Fails the build with a PolyglotException for every locale in resourceToLocaleMap that no
     * project language uses, listing both sets as language tags.
     */
    private fun validateExistingLocales(languages: List<Language>) {
        val localesAvailableInPolyglot = languages.map(Language::locale)
        val unavailableLocales = task.polyglotConfiguration.resourceToLocaleMap.values.filterNot {
            localesAvailableInPolyglot.contains(it)
        }

        if (unavailableLocales.isNotEmpty()) {
            val unavailableLocalesText = unavailableLocales.joinToString(System.lineSeparator()) {
                it.toLanguageTag()
            }
            val localesAvailableText = localesAvailableInPolyglot.joinToString(System.lineSeparator()) {
                it.toLanguageTag()
            }
            throw PolyglotException(
                """
                Polyglot configuration is invalid because following languages are not available in the Polyglot project:
                """.trimIndent() + System.lineSeparator() + unavailableLocalesText + System.lineSeparator() +
                    """
                Polyglot project defines following languages:
                """.trimIndent() + System.lineSeparator() + localesAvailableText
            )
        }
    }

    /**
     * forbiddenQualifiers are the keys of resourceToLocaleMap. Auto-detected qualifiers must avoid
     * them, so that directories claimed in configuration are not reused.
     */
    private fun determineLocaleQualifier(
        language: Language,
        defaultLanguageLocale: Locale,
        projectConfig: Polyglot.ProjectConfig,
        usedQualifiers: MutableSet<String>,
        forbiddenQualifiers: Set<String>
    ): List<PolyglotFileLocation> {
        // user defined a mapping from locale to resource directory with the help of resToLocale property.
        val overriddenResource =
            task.polyglotConfiguration.localeToResourcesMap[language.locale]
        // An override is looked up by exact Locale equality, so an override for en-US does not
        // apply to en-GB.
        return if (overriddenResource == null) {
            val detectedQualifier = getLocaleQualifierOrDefault(
                language,
                defaultLanguageLocale,
                usedQualifiers,
                forbiddenQualifiers
            )
            // add the new qualifier to the already used ones for collision detection
            usedQualifiers.add(detectedQualifier)
            listOf(
                PolyglotFileLocation(task.getTranslationPath(
                    projectConfig,
                    detectedQualifier.formatAsResourceDirectoryQualifier()
                ))
            )
        } else {
            // Each configured resource becomes its own location, so one locale can write to
            // several directories.
            overriddenResource.map { resource ->
                task.polyglotLib.logger.logDebug(
                    "Mapped $resource to ${task.getTranslationPath(
                        projectConfig,
                        resource.formatAsResourceDirectoryQualifier()
                    )}"
                )
                // Recording override resources keeps later auto-detected languages from picking
                // the same qualifier.
                usedQualifiers.add(resource)
                PolyglotFileLocation(task.getTranslationPath(projectConfig, resource.formatAsResourceDirectoryQualifier()))
            }
        }
    }

    private fun getLocaleQualifierOrDefault(
        language: Language,
        defaultLanguageLocale: Locale,
        usedQualifiers: Set<String>,
        forbiddenQualifiers: Set<String>
    ): String {
        // "" qualifier is our default qualifier, for example "values" directory for resources
        // we will never create a directory called "values-{defaultLanguage}", so we allow that
        // if it wasn't overridden
        return if (language.locale == defaultLanguageLocale && !forbiddenQualifiers.contains("")) {
            ""
        } else {
            // Reached for every non-default locale, and for the default locale when the empty
            // qualifier has been claimed in resToLocale.
            getLocaleQualifier(
                language,
                usedQualifiers,
                forbiddenQualifiers
            )
        }
    }

    /**
     * Tries at most two candidates: first the language-only qualifier, then the full locale
     * qualifier.
     */
    private fun getLocaleQualifier(
        language: Language,
        usedQualifiers: Set<String>,
        forbiddenQualifiers: Set<String>
    ): String {
        // we start with the language only qualifier and fall back to the full locale qualifier
        // if the language only one is already taken
        var correctLocale = language.locale.withLanguageOnly().toQualifier()
        // A candidate is rejected if an earlier language in this pass took it, or if configuration
        // claims it.
        if (usedQualifiers.contains(correctLocale) || forbiddenQualifiers.contains(correctLocale)) {
            correctLocale = language.locale.toQualifier()
            // Both candidates are taken, for example two languages whose full locales produce the
            // same qualifier.
            if (usedQualifiers.contains(correctLocale) || forbiddenQualifiers.contains(correctLocale)) {
                task.throwError(
                    IllegalStateException(
                        """
                          Locale $correctLocale is found twice.
                          This could happen if resToLocale defines transformation of a locale to the same resource directory as
                          some other locale defined either in resToLocale or in the Polyglot project.
                        """.trimIndent()
                    )
                )
            }
        }
        // Returns the language-only qualifier when it was free; otherwise it returns the full
        // locale qualifier.
        return correctLocale
    }
}
