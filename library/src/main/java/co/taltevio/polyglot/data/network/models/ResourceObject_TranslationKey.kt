/*
 * Turns a translation-key JSON:API resource into a TranslationKey model. The project and
 * translations are looked up in the included resource list by matching type and id, and each match
 * is built recursively with the same list.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta
import com.taltevio.jsonapix.core.resources.ResourceIdentifier
import com.taltevio.jsonapix.core.resources.ResourceObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If type or id is missing from the JSON, the constructor defaults "translation_keys" and "0" are
 * used.
 */
@Serializable
@SerialName("ResourceObject_translation_keys")
class ResourceObject_TranslationKey(
    override val type: String = "translation_keys",
    override val id: String = "0",
    override val attributes: Attributes_TranslationKey? = null,
    override val relationships: Relationships_TranslationKey? = null,
    override val links: DefaultLinks? = null,
    val meta: Meta? = null
) : ResourceObject<TranslationKey> {

    // Builds the model, resolving relationships against the included resources.
    override fun original(included: List<ResourceObject<*>>?): TranslationKey {
        return TranslationKey(
            key = attributes?.key,
            project = relationships?.run {
                // Uses the first included resource matching the project identifier. The result is
                // null when there are no relationships, no included list or no match.
                included?.firstOrNull {
                    project?.data == ResourceIdentifier(type = it.type, id = it.id)
                }?.original(included) as Project?
            },
            translations = relationships?.run {
                // The output follows the order of the included list, not the relationship's order.
                // An empty result becomes null.
                included
                    ?.filter {
                        translations?.data?.contains(
                            ResourceIdentifier(
                                type = it.type,
                                id = it.id
                            )
                        ) == true
                    }
                    ?.map { resourceObject ->
                        resourceObject.original(included) as Translation
                    }
                    ?.takeIf { it.isNotEmpty() }
            }
        ).apply {
            // Copies this resource's type and id onto the built model.
            this.type = this@ResourceObject_TranslationKey.type
            this.id = this@ResourceObject_TranslationKey.id
        }
    }
}
