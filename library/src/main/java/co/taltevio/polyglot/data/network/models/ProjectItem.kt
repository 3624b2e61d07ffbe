/*
 * Wraps one Project with its resource-level links and meta, plus per-relationship links and
 * LanguageMeta keyed by relationship name.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta

/**
 * Relationship maps default to empty yet accept null, so readers must handle both.
 */
data class ProjectItem(
    val data: Project,
    val resourceObjectLinks: DefaultLinks? = null,
    val relationshipsLinks: Map<String, DefaultLinks?>? = emptyMap(),
    val resourceObjectMeta: Meta? = null,
    val relationshipsMeta: Map<String, LanguageMeta?>? = emptyMap()
)
