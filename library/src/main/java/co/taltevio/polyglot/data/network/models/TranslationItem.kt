package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta

/**
 * Single translatable item network model
 */
data class TranslationItem(
    val data: Translation,
    val resourceObjectLinks: DefaultLinks? = null,
    val relationshipsLinks: Map<String, DefaultLinks?>? = emptyMap(),
    val resourceObjectMeta: Meta? = null,
    val relationshipsMeta: Map<String, LanguageMeta?>? = emptyMap(),
)
