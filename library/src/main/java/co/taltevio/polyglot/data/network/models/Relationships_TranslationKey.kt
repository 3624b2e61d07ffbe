/*
 * Builds the JSON:API relationships block for a translation key, with an optional single project
 * member and an optional list of translation members. The companion converter maps a
 * TranslationKey onto identifiers typed "projects" and "translations". The links and meta maps are
 * derived from those members at construction and kept out of serialized output.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.Links
import com.taltevio.jsonapix.core.resources.ManyRelationshipMember
import com.taltevio.jsonapix.core.resources.Meta
import com.taltevio.jsonapix.core.resources.OneRelationshipMember
import com.taltevio.jsonapix.core.resources.Relationships
import com.taltevio.jsonapix.core.resources.ResourceIdentifier
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Suppress("MagicNumber")
@Serializable
@SerialName("Relationships_translation_keys")
data class Relationships_TranslationKey(
    val project: OneRelationshipMember? = null,
    val translations: ManyRelationshipMember? = null,
) : Relationships {
    /**
     * Both keys are always present. A key maps to null when its member is absent or carries no
     * links.
     */
    @Transient
    override val links: Map<String, Links?> = mapOf(
        "project" to project?.links,
        "translations" to translations?.links
    )

    @Transient
    override val meta: Map<String, Meta?> = mapOf(
        "project" to project?.meta,
        "translations" to translations?.meta
    )

    companion object {
        // A null translations list gives a null member, while an empty list gives a member with
        // zero identifiers. For example, two translations yield two "translations" identifiers in
        // list order.
        fun fromOriginalObject(originalObject: TranslationKey): Relationships_TranslationKey {
            return Relationships_TranslationKey(
                project = originalObject.project?.let {
                    // Emitted only when the key has a project. If that project has no id, the
                    // identifier gets an empty id.
                    OneRelationshipMember(
                        ResourceIdentifier(
                            type="projects",
                            id = it.id() ?: ""
                        )
                    )
                },
                translations = originalObject.translations?.let { translations ->
                    ManyRelationshipMember(
                        translations.map {
                            // As with the project, a translation without an id gets an empty id
                            // rather than being dropped.
                            ResourceIdentifier(
                                type = "translations",
                                id = it.id() ?: ""
                            )
                        }
                    )
                }
            )
        }
    }
}
