/*
 * Deserializes a JSON:API document whose primary data is one translation resource, then converts
 * it to a TranslationModel through the original getter, which resolves data against included and
 * carries root, resource and relationship links and meta across.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.JsonApiX
import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.ResourceObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only data is required, so a document missing any other top-level key still deserializes with
 * that field null.
 */
@Serializable
@SerialName("translations")
class JsonApiX_Translation(
    @SerialName("included") val included: List<ResourceObject<*>>? = null,
    @SerialName("errors") val errors: List<DefaultError>? = null,
    @SerialName("links") override val links: DefaultLinks? = null,
    @SerialName("meta") override val meta: PageMeta? = null,
    @SerialName("data") override val data: ResourceObject_Translation
): JsonApiX<Translation, TranslationModel> {
    /**
     * Rebuilt on every read. The !! throws if data cannot be resolved. Relationship entries with
     * null values are dropped, but a value of another type becomes null through the safe cast
     * instead of failing.
     */
    @Transient
    override val original: TranslationModel
        get() = TranslationModel(
            data = data.original(included)!!,
            rootLinks = this.links,
            resourceObjectLinks = data.links,
            relationshipsLinks = data.relationshipsLinks()
                ?.filterValues { it != null }
                ?.mapValues { it.value as? DefaultLinks },
            errors = errors,
            rootMeta = meta,
            resourceObjectMeta = data.meta,
            relationshipsMeta = data.relationshipsMeta()
                ?.filterValues { it != null }
                ?.mapValues { it.value as? LanguageMeta },
        )
}
