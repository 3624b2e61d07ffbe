/*
 * Pairs one TranslationKey with optional links and meta for the resource itself.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta

/**
 * Relationship maps are keyed by relationship name and default to empty, though null is allowed.
 */
data class TranslationKeyItem(
    val data: TranslationKey,
    val resourceObjectLinks: DefaultLinks? = null,
    val relationshipsLinks: Map<String, DefaultLinks?>? = mapOf(),
    val resourceObjectMeta: Meta? = null,
    val relationshipsMeta: Map<String, Meta?>? = mapOf(),
)
