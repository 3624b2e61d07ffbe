/*
 * Maps a Project's default language into a JSON:API relationships object and exposes that
 * relationship's links and meta. fromOriginalObject turns the language into a "languages"
 * identifier, and the constructor then fills both lookup maps from that member.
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
@SerialName("Relationships_projects")
data class Relationships_Project(
    @SerialName(value = "default_language")
    val defaultLanguage: OneRelationshipMember? = null,
) : Relationships {

    /**
     * The key is always present and maps to null when defaultLanguage is null; it uses the Kotlin
     * property name, not the serial name "default_language".
     */
    @Transient
    override val links: Map<String, Links?> = mapOf(
        "defaultLanguage" to defaultLanguage?.links,
    )

    @Transient
    override val meta: Map<String, Meta?> = mapOf(
        "defaultLanguage" to defaultLanguage?.meta,
    )

    companion object {
        // A null defaultLanguage on the Project keeps the relationship at its null default.
        fun fromOriginalObject(originalObject: Project): Relationships_Project {
            return Relationships_Project(
                defaultLanguage = originalObject.defaultLanguage?.let {
                    // A default language without an id still yields a member, with an empty id
                    // rather than being dropped.
                    OneRelationshipMember(ResourceIdentifier(type = "languages", id = it.id() ?: ""))
                },
            )
        }
    }
}
