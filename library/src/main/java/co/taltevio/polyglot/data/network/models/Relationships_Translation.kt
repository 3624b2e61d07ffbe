/*
 * Converts a Translation's language and translation key into a JSON:API relationships object made
 * of one-member relationships, and exposes each member's links and meta. fromOriginalObject reads
 * both references and passes them to the constructor. The two transient maps are then filled from
 * the stored members, so they match whatever members the object was built with.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.Links
import com.taltevio.jsonapix.core.resources.Meta
import com.taltevio.jsonapix.core.resources.OneRelationshipMember
import com.taltevio.jsonapix.core.resources.Relationships
import com.taltevio.jsonapix.core.resources.ResourceIdentifier
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Relationships_translations")
data class Relationships_Translation(
    @SerialName(value = "language")
    val language: OneRelationshipMember? = null,
    @SerialName(value = "translation_key")
    val translationKey: OneRelationshipMember? = null,
) : Relationships {

    /**
     * Both keys, "language" and "translationKey", are always in the map under their Kotlin names;
     * a missing member maps to null rather than dropping its key.
     */
    @Transient
    override val links: Map<String, Links?> = mapOf(
        "language" to language?.links,
        "translationKey" to translationKey?.links,
    )

    @Transient
    override val meta: Map<String, Meta?> = mapOf(
        "language" to language?.meta,
        "translationKey" to translationKey?.meta,
    )

    companion object {
        fun fromOriginalObject(originalObject: Translation): Relationships_Translation {
            return Relationships_Translation(
                language = originalObject.language?.let {
                    // The type "languages" matches the one Relationships_Project uses for a
                    // default language.
                    OneRelationshipMember(ResourceIdentifier(type = "languages", id = it.id() ?: ""))
                },
                translationKey = originalObject.translationKey?.let {
                    // Same rule as language: present without an id gives a "translation_keys"
                    // identifier with an empty id; only a null property omits the member.
                    OneRelationshipMember(ResourceIdentifier(type = "translation_keys", id = it.id() ?: ""))
                },
            )
        }
    }
}
