// Stand-in for the maker's JSON:API runtime (com.taltevio.jsonapix), written from what the
// generated files in library call; the real library is not fetched.
package com.taltevio.jsonapix.core

import com.taltevio.jsonapix.core.resources.Links
import com.taltevio.jsonapix.core.resources.Meta
import com.taltevio.jsonapix.core.resources.ResourceObject

/**
 * A JSON:API document whose primary data is one resource; [original] is the model it maps to.
 */
interface JsonApiX<Data, Model> {
    val data: ResourceObject<Data>?
    val links: Links?
    val meta: Meta?
    val original: Model
}

/**
 * A JSON:API document whose primary data is a list of resources.
 */
interface JsonApiXList<Data, Model> {
    val links: Links?
    val meta: Meta?
    val original: Model
}

/**
 * Base of the network models: carries the resource type and id of the JSON:API resource.
 */
abstract class JsonApiModel {
    var type: String? = null
    var id: String? = null

    fun type(): String? = type

    fun id(): String? = id

    override fun equals(other: Any?): Boolean =
        other is JsonApiModel && type == other.type && id == other.id

    override fun hashCode(): Int = 31 * (type?.hashCode() ?: 0) + (id?.hashCode() ?: 0)
}
