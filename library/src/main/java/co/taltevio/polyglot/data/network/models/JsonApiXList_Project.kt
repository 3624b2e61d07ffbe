/*
 * Deserializes a JSON:API list response of projects and turns it into a ProjectList. Each resource
 * object in data becomes one ProjectItem, built with the shared included resources. The top-level
 * links, errors and meta pass straight through to the list.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.JsonApiXList
import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.ResourceObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("projects")
class JsonApiXList_Project(
    @SerialName("included") val included: List<ResourceObject<*>>? = null,
    @SerialName("errors") val errors: List<DefaultError>? = null,
    @SerialName("links") override val links: DefaultLinks? = null,
    @SerialName("meta") override val meta: PageMeta? = null,
    @SerialName("data") val data: List<ResourceObject_Project>,
) : JsonApiXList<Project, ProjectList> {
    /**
     * Marked transient so it is left out of serialization; the getter rebuilds the whole
     * ProjectList on every read.
     */
    @Transient
    override val original: ProjectList
        get() {
            // The same included list goes to every item, so each resource object resolves its
            // relationships against one common pool.
            val includedResources: List<ResourceObject<*>>? = included

            val items = data.map { resourceObject_Project ->
                val data = resourceObject_Project.original(includedResources)
                val links = resourceObject_Project.links
                // Drop null entries, then keep only values of the expected links type
                val relationshipsLinks = resourceObject_Project.relationshipsLinks()
                    ?.filterValues { it != null }
                    ?.mapValues { it.value as? DefaultLinks }
                val meta = resourceObject_Project.meta
                // Nulls are removed first; any remaining value that is not a LanguageMeta becomes
                // null in the map.
                val relationshipsMeta = resourceObject_Project.relationshipsMeta()
                    ?.filterValues { it != null }
                    ?.mapValues { it.value as? LanguageMeta }
                return@map ProjectItem(
                    data = data,
                    resourceObjectLinks = links,
                    relationshipsLinks = relationshipsLinks,
                    resourceObjectMeta = meta,
                    relationshipsMeta = relationshipsMeta,
                )
            }

            // Here links and meta refer to the class properties, because the lambda-local names
            // have gone out of scope.
            return ProjectList(
                data = items,
                rootLinks = links,
                errors = errors,
                rootMeta = meta,
            )
        }
}
