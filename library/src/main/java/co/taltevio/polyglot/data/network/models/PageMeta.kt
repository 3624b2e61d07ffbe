/*
 * Serializable pagination meta shared by the translation_keys, translations, projects and
 * languages resource types.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.annotations.JsonApiXMeta
import com.taltevio.jsonapix.annotations.JsonApiXMetaList
import com.taltevio.jsonapix.core.resources.Meta
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No placement strategy is given here, unlike LanguageMeta, so whatever default JsonApiXMeta
 * declares applies to all four types.
 */
@Serializable
@JsonApiXMetaList(
    arrayOf(
        JsonApiXMeta(type = "translation_keys"),
        JsonApiXMeta(type = "translations"),
        JsonApiXMeta(type = "projects"),
        JsonApiXMeta(type = "languages")
    )
)
/**
 * Each SerialName maps a snake_case JSON key to a camelCase property, and none of the four Int
 * fields has a default, so all must be present to decode.
 */
data class PageMeta(
    @SerialName("current_page")
    val currentPage: Int,

    @SerialName("total_pages")
    val totalPages: Int,

    @SerialName("total_count")
    val totalCount: Int,

    @SerialName("max_page_size")
    val maxPageSize: Int
) : Meta
