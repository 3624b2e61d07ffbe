/*
 * Wraps one Language resource with the links, errors and meta that can come with it at root,
 * resource-object and relationship level.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta

/**
 * Relationship maps default to empty maps and the other extras to null, so only data is required;
 * root meta is always read as PageMeta.
 */
data class LanguageModel(
    val data: Language,
    val rootLinks: DefaultLinks? = null,
    val resourceObjectLinks: DefaultLinks? = null,
    val relationshipsLinks: Map<String, DefaultLinks?>? = mapOf(),
    val errors: List<DefaultError>? = null,
    val rootMeta: PageMeta? = null,
    val resourceObjectMeta: Meta? = null,
    val relationshipsMeta: Map<String, Meta?>? = mapOf()
)
