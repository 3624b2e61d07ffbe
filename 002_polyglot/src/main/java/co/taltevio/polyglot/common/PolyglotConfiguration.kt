package co.taltevio.polyglot.common

import co.taltevio.polyglot.extensions.PolyglotPluginExtension
import java.util.Locale

internal data class PolyglotConfiguration(
    private val extension: PolyglotPluginExtension
) {
    val abortBuildOnOutdatedTranslations = extension.abortBuildOnOutdatedTranslations
    val baseUrl = extension.baseUrl

    val resToLocaleRaw = extension.resToLocale
    /**
     * Each value is parsed as a BCP 47 language tag, so "en-US" becomes a Locale with language and
     * country.
     */
    val resourceToLocaleMap = resToLocaleRaw.mapValues { (_, value) -> Locale.forLanguageTag(value) }
    /**
     * Inverts the map so several resource qualifiers mapped to the same locale are grouped under
     * it, in map iteration order.
     */
    val localeToResourcesMap = resourceToLocaleMap.toList().groupBy { it.second }.mapValues { (_, value) -> value.map { it.first } }.toMap()
}
