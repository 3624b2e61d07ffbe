/*
 * Builds the plugin settings from the Gradle extension, turning the raw resource-to-language-tag
 * map into Locale values and an inverted lookup from locale to resource qualifiers; a null
 * extension falls back to a default-constructed one.
 */
package co.taltevio.polyglot.common

import co.taltevio.polyglot.extensions.PolyglotPluginExtension
import java.util.Locale

internal data class PolyglotConfiguration(
    private val extension: PolyglotPluginExtension
) {
    val abortBuildOnOutdatedTranslations = extension.abortBuildOnOutdatedTranslations
    val baseUrl = extension.baseUrl

    val resToLocaleRaw = extension.resToLocale
    val resourceToLocaleMap = resToLocaleRaw.mapValues { (_, value) -> Locale.forLanguageTag(value) }
    /**
     * Inverts the map while keeping every key: {"en-rGB": "en", "en": "en"} becomes {en:
     * ["en-rGB", "en"]}.
     */
    val localeToResourcesMap = resourceToLocaleMap.toList().groupBy { it.second }.mapValues { (_, value) -> value.map { it.first } }.toMap()
}

internal fun PolyglotPluginExtension.toConfiguration(): PolyglotConfiguration {
    return PolyglotConfiguration(this)
}

internal fun PolyglotPluginExtension?.toConfigurationOrDefault(): PolyglotConfiguration {
    return (this ?: PolyglotPluginExtension())
        .toConfiguration()
}
