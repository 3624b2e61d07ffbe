/*
 * Holds a list of TranslationKeyItem entries with optional root links, errors and PageMeta.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks

data class TranslationKeyList(
    val data: List<TranslationKeyItem>,
    val rootLinks: DefaultLinks? = null,
    val errors: List<DefaultError>? = null,
    val rootMeta: PageMeta? = null
)
