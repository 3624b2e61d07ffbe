/*
 * Holds a list of TranslationItem values with optional root links, errors and PageMeta; only data
 * is required, and the rest default to null.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks

@Suppress("LongParameterList")
data class TranslationList(

    val data: List<TranslationItem>,

    val rootLinks: DefaultLinks? = null,

    val errors: List<DefaultError>? = null,

    val rootMeta: PageMeta? = null
)
