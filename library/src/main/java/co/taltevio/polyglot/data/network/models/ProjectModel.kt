/*
 * Carries a single Project response that pairs the per-resource fields found in ProjectItem with
 * the top-level links, errors and PageMeta found in ProjectList.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta

/**
 * Only data is required; every other field defaults to null or an empty map.
 */
data class ProjectModel(
    val data: Project,
    val rootLinks: DefaultLinks? = null,
    val resourceObjectLinks: DefaultLinks? = null,
    val relationshipsLinks: Map<String, DefaultLinks?>? = emptyMap(),
    val errors: List<DefaultError>? = null,
    val rootMeta: PageMeta? = null,
    val resourceObjectMeta: Meta? = null,
    val relationshipsMeta: Map<String, LanguageMeta?>? = emptyMap()
)
