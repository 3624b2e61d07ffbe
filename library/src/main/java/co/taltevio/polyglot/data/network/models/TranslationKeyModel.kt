/*
 * Wraps one TranslationKey as data, together with optional top-level and resource-level links,
 * errors and metadata built from the jsonapix resource types.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta

/**
 * Only data must be given; the two relationship maps default to empty maps and the other five
 * fields default to null.
 */
@Suppress("LongParameterList")
data class TranslationKeyModel(

    val data: TranslationKey,

    val rootLinks: DefaultLinks? = null,

    val resourceObjectLinks: DefaultLinks? = null,

    val relationshipsLinks: Map<String, DefaultLinks?>? = emptyMap(),

    val errors: List<DefaultError>? = null,

    val rootMeta: PageMeta? = null,

    val resourceObjectMeta: Meta? = null,

    val relationshipsMeta: Map<String, Meta?>? = emptyMap()
)
