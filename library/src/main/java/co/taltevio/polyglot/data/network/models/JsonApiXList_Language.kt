/*
 * Decodes a JSON:API list document of languages and turns it into a LanguageList. Each entry in
 * data is resolved against the shared included resources and wrapped with its own links and meta.
 * The document's links, errors and meta are passed through unchanged.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.JsonApiXList
import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta
import com.taltevio.jsonapix.core.resources.ResourceObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every property except data has a default of null, so those keys may be missing from the JSON,
 * but a document without data fails to decode.
 */
@Serializable
@SerialName("languages")
class JsonApiXList_Language(
    @SerialName("included")
    val included: List<ResourceObject<*>>? = null,
    @SerialName("errors")
    val errors: List<DefaultError>? = null,
    @SerialName("links")
    override val links: DefaultLinks? = null,
    @SerialName("meta")
    override val meta: PageMeta? = null,
    @SerialName("data")
    val data: List<ResourceObject_Language>,
) : JsonApiXList<Language, LanguageList> {
    // Rebuilt from the resource objects on every access
    @Transient
    override val original: LanguageList
        get() = LanguageList(
            data.map {
                // Null entries are dropped first; a value of another type still becomes null
                // through the as? cast, so the result can hold null values.
                LanguageItem(
                    data = it.original(included),
                    resourceObjectLinks = it.links,
                    relationshipsLinks = it.relationshipsLinks()?.filterValues { linkValue ->
                        linkValue != null
                    }?.mapValues { entry ->
                        entry.value as? DefaultLinks
                    },
                    resourceObjectMeta = it.meta,
                    relationshipsMeta = it.relationshipsMeta()?.filterValues { metaValue ->
                        metaValue != null
                    }?.mapValues { entry ->
                        entry.value as? Meta
                    },
                )
            },
            links,
            errors,
            meta,
        )
}
