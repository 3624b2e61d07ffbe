// Stand-in for the maker's JSON:API runtime (com.taltevio.jsonapix), written from what the
// generated files in library call; the real library is not fetched.
package com.taltevio.jsonapix.core.resources

import kotlinx.serialization.Serializable

/**
 * A resource object of a document ("data" or "included") that maps back to its model.
 */
interface ResourceObject<Model> {
    val type: String
    val id: String
    val attributes: Attributes?
    val relationships: Relationships?
    val links: Links?

    /**
     * Builds the model, resolving its relationships against the document's included resources.
     */
    fun original(included: List<ResourceObject<*>>?): Model

    fun relationshipsLinks(): Map<String, Links?>? = relationships?.links

    fun relationshipsMeta(): Map<String, Meta?>? = relationships?.meta
}

interface Attributes

interface Relationships {
    val links: Map<String, Links?>
    val meta: Map<String, Meta?>
}

interface Links

interface Meta

interface Error

@Serializable
class DefaultLinks : Links

/**
 * Any meta object that no registered class claims; its members are not kept.
 */
@Serializable
class UnknownMeta : Meta

@Serializable
data class DefaultError(val title: String? = null, val detail: String? = null) : Error

@Serializable
data class Errors<T : Error>(val errors: List<T>)

@Serializable
data class ResourceIdentifier(val type: String, val id: String)

@Serializable
data class OneRelationshipMember(
    val data: ResourceIdentifier? = null,
    val links: Links? = null,
    val meta: Meta? = null,
)

@Serializable
data class ManyRelationshipMember(
    val data: List<ResourceIdentifier> = emptyList(),
    val links: Links? = null,
    val meta: Meta? = null,
)
