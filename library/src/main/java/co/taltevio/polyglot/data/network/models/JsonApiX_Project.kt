/*
 * Models a JSON:API document for a project: deserializes the top-level included, errors, links and
 * meta alongside a required data resource, then turns it into a ProjectModel through the computed
 * original property, which merges the resource's own conversion with links and meta taken from the
 * document, the resource and its relationships.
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
 * Only data has no default, so a payload without it fails to deserialize; the other fields fall
 * back to null.
 */
@Serializable
@SerialName("projects")
class JsonApiX_Project(
    @SerialName("included")
    val included: List<ResourceObject<*>>? = null,
    @SerialName("errors")
    val errors: List<DefaultError>? = null,
    @SerialName("links")
    override val links: DefaultLinks? = null,
    @SerialName("meta")
    override val meta: PageMeta? = null,
    @SerialName("data")
    override val data: ResourceObject_Project
) : JsonApiX<Project, ProjectModel> {

    /**
     * With no backing field, the getter rebuilds the model on every access; it throws if
     * data.original returns null.
     */
    @Transient
    override val original: ProjectModel
        get() = ProjectModel(
            data.original(included)!!,
            links,
            data.links,
            data.relationshipsLinks()?.filterValues { it != null }?.mapValues {
                // Null entries are dropped first, but a non-null value of another type still maps
                // to null, e.g. {a: DefaultLinks, b: null, c: other} becomes {a: DefaultLinks, c:
                // null}.
                it.value as? DefaultLinks
            },
            errors,
            meta,
            data.meta,
            data.relationshipsMeta()?.filterValues { it != null }?.mapValues { it.value as? LanguageMeta }
        )
}
