/*
 * Maps a JSON:API document whose primary data is one language resource, decoded with
 * kotlinx.serialization, onto the JsonApiX contract. Included resources, errors, top-level links
 * and page meta sit beside the data field, and the original property rebuilds a LanguageModel from
 * all of them on each read, resolving the resource against the included list.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.JsonApiX
import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta
import com.taltevio.jsonapix.core.resources.ResourceObject
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Transient

/**
 * In original, relationship links and meta drop null entries before each value is cast, so {a: L,
 * b: null} yields {a: L}; a value of another type still maps to null.
 */
@Serializable
@SerialName("languages")
class JsonApiX_Language(
    @SerialName("included")
    val included: List<ResourceObject<*>>? = null,
    @SerialName("errors")
    val errors: List<DefaultError>? = null,
    @SerialName("links")
    override val links: DefaultLinks? = null,
    @SerialName("meta")
    override val meta: PageMeta? = null,
    @SerialName("data")
    override val data: ResourceObject_Language
) : JsonApiX<Language, LanguageModel> {

    // Builds the model from the resource together with the document and relationship links and meta
    @Transient
    override val original: LanguageModel
        get() = LanguageModel(
            data?.original(included)!!,
            links,
            data?.links,
            data?.relationshipsLinks()?.filterValues { it != null }?.mapValues { it.value as? DefaultLinks },
            errors,
            meta,
            data?.meta,
            data?.relationshipsMeta()?.filterValues { it != null }?.mapValues { it.value as? Meta }
        )
}
