package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta

/**
 * One language with its resource-level links and meta.
 */
data class LanguageItem(
    val data: Language,
    val resourceObjectLinks: DefaultLinks? = null,
    val relationshipsLinks: Map<String, DefaultLinks?>? = mapOf(),
    val resourceObjectMeta: Meta? = null,
    val relationshipsMeta: Map<String, Meta?>? = mapOf(),
)
