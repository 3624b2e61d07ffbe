/*
 * Holds a JSON:API list response of translations and turns it into a TranslationList. The raw
 * resource objects, included resources, errors, links and paging meta are kept as received. The
 * original property resolves each item against included and carries its links and meta along.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.JsonApiXList
import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.ResourceObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("translations")
@Serializable
class JsonApiXList_Translation(
    val included: List<ResourceObject<*>>? = null,
    val errors: List<DefaultError>? = null,

    override val links: DefaultLinks? = null,
    override val meta: PageMeta? = null,
    val data: List<ResourceObject_Translation>,
) : JsonApiXList<Translation, TranslationList> {

    /**
     * Being transient, this is left out of serialization and rebuilt on each read.
     */
    @Transient
    override val original: TranslationList
        get() = TranslationList(
            data = data.map { item ->
                TranslationItem(
                    data = item.original(included),
                    resourceObjectLinks = item.links,
                    relationshipsLinks = item.relationshipsLinks()?.filterValues { it != null }?.mapValues {
                        // Null entries are filtered first, but any value that is not DefaultLinks
                        // still maps to null here.
                        it.value as? DefaultLinks
                    },
                    resourceObjectMeta = item.meta,
                    relationshipsMeta = item.relationshipsMeta()?.filterValues { it != null }?.mapValues {
                        // Likewise, meta values that are not LanguageMeta become null rather than
                        // failing.
                        it.value as? LanguageMeta
                    },
                )
            },
            rootLinks = links,
            rootMeta = meta,
            errors = errors,
        )
}
