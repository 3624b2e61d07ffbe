/*
 * Turns a JSON:API translation resource into a Translation, looking up its language and
 * translation key among the included resources. The defaults let a payload with missing fields
 * still decode, and original() builds the result from the attributes and relationships.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta
import com.taltevio.jsonapix.core.resources.ResourceIdentifier
import com.taltevio.jsonapix.core.resources.ResourceObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName string, not the class name, is what identifies this type in polymorphic
 * serialization.
 */
@Serializable
@SerialName("ResourceObject_translations")
class ResourceObject_Translation(
    override val type: String = "translations",
    override val id: String = "0",
    override val attributes: Attributes_Translation? = null,
    override val relationships: Relationships_Translation? = null,
    override val links: DefaultLinks? = null,
    val meta: Meta? = null
) : ResourceObject<Translation> {

    override fun original(included: List<ResourceObject<*>>?): Translation {
        // A relationship is found by the first included resource whose type and id equal its
        // identifier. That resource is then converted with the same included list. A null
        // relationship, null data, null included or no match all leave the field null.
        val original = Translation(
           value = attributes?.value,
           language = relationships?.let { safeRelationships ->
               included?.firstOrNull { safeRelationships.language?.data == ResourceIdentifier(it.type, it.id)}
                   ?.original(included) as Language?
           },
           translationKey = relationships?.let { safeRelationships ->
               included?.firstOrNull { safeRelationships.translationKey?.data == ResourceIdentifier(it.type, it.id)}
                   ?.original(included) as TranslationKey?
           }
        )
        // The wrapper's type and id are copied onto it, so the default "translations" and "0" are
        // used if the payload left them out.
        original.type = type
        original.id = id
        return original
    }
}
