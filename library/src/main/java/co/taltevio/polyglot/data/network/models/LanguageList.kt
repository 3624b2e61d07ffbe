package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks

/**
 * A page of languages, with optional root links, errors and page meta, all null by default.
 */
data class LanguageList(
    val data: List<LanguageItem>,
    val rootLinks: DefaultLinks? = null,
    val errors: List<DefaultError>? = null,
    val rootMeta: PageMeta? = null
)
