/*
 * Wraps a JSON:API document whose primary data is a single translation key resource, read and
 * written with kotlinx.serialization, and turns it into a TranslationKeyModel. The `original`
 * getter resolves `data` against the `included` resources, then bundles that result with the
 * document-level and resource-level links, meta and errors.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.JsonApiX
import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta
import com.taltevio.jsonapix.core.resources.ResourceObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only `data` must be present when decoding; every other property defaults to null if its key is
 * absent.
 */
@Serializable
@SerialName("translation_keys")
class JsonApiX_TranslationKey(
    @SerialName("included")
    val included: List<ResourceObject<*>>? = null,
    @SerialName("errors")
    val errors: List<DefaultError>? = null,
    @SerialName("links")
    override val links: DefaultLinks? = null,
    @SerialName("meta")
    override val meta: PageMeta? = null,
    @SerialName("data")
    override val data: ResourceObject_TranslationKey,
) : JsonApiX<TranslationKey, TranslationKeyModel> {

    // Rebuilt on every access; relationship maps keep only non-null entries
    @Transient
    override val original: TranslationKeyModel
        get() = data.original(included)!!.let {
            // A null result from data.original throws at the `!!` above. Relationship entries that
            // pass the null filter but are not DefaultLinks or Meta still map to null through the
            // safe casts.
            TranslationKeyModel(
                it,
                this.links,
                this.data.links,
                this.data.relationshipsLinks()?.filterValues { it != null }?.mapValues { it.value as? DefaultLinks },
                this.errors,
                this.meta,
                this.data.meta,
                this.data.relationshipsMeta()?.filterValues { it != null }?.mapValues { it.value as? Meta },
            )
        }
}
