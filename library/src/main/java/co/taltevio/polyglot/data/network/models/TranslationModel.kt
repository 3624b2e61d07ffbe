/*
 * Wraps one Translation as data with optional links, errors and metadata, shaped like
 * TranslationKeyModel except that relationshipsMeta holds LanguageMeta values.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta

/**
 * Only data is required; both relationship maps default to empty maps, and the other five fields
 * default to null.
 */
@Suppress("LongParameterList")
data class TranslationModel(

    val data: Translation,

    val rootLinks: DefaultLinks? = null,

    val resourceObjectLinks: DefaultLinks? = null,

    val relationshipsLinks: Map<String, DefaultLinks?>? = emptyMap(),

    val errors: List<DefaultError>? = null,

    val rootMeta: PageMeta? = null,

    val resourceObjectMeta: Meta? = null,

    val relationshipsMeta: Map<String, LanguageMeta?>? = emptyMap()
)
