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
 * JSON API resource object for translation key lists.
 *
 * Implements the [JsonApiXList] Contract.
 *
 * @property included A list of included resources.
 * @property data A list of [ResourceObject_TranslationKey] wrapping the data for this translation key list.
 * @property links Links of the list document.
 * @property meta Paging meta of the list document.
 * @property errors Errors returned with the list document.
 */
@Serializable
@SerialName(value = "translation_keys")
class JsonApiXList_TranslationKey(
    @SerialName("included")
    val included: List<ResourceObject<*>>? = null,
    @SerialName("errors")
    val errors: List<DefaultError>? = null,
    @SerialName("links")
    override val links: DefaultLinks? = null,
    @SerialName("meta")
    override val meta: PageMeta? = null,
    @SerialName("data")
    val data: List<ResourceObject_TranslationKey>
) : JsonApiXList<TranslationKey, TranslationKeyList> {

    /**
     * Converts the resource objects into a [TranslationKeyList].
     *
     * @return a [TranslationKeyList] holding one [TranslationKeyItem] per resource object.
     */
    @Transient
    public override val original: TranslationKeyList
        get() = TranslationKeyList(
            data = data.map { resource ->
                TranslationKeyItem(
                    data = resource.original(included),
                    resourceObjectLinks = resource.links,
                    relationshipsLinks = resource.relationshipsLinks()?.filterValues { it != null }?.mapValues { it.value as? DefaultLinks },
                    resourceObjectMeta = resource.meta,
                    relationshipsMeta = resource.relationshipsMeta()?.filterValues { it != null }?.mapValues { it.value as? Meta }
                )
            },
            rootLinks = links,
            errors = errors,
            rootMeta = meta
        )
}
