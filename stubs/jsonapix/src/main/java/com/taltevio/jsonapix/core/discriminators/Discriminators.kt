// Stand-in for the maker's JSON:API runtime (com.taltevio.jsonapix), written from what the
// generated files in library call; the real library is not fetched.
package com.taltevio.jsonapix.core.discriminators

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlin.reflect.KClass
import com.taltevio.jsonapix.annotations.JsonApiX as JsonApiXType

private const val CLASS_KEY = "#class"

/**
 * Puts the class discriminators the polymorphic decoder needs into a JSON:API document and takes
 * them out of an encoded one. The document root is named by [type]; each resource object by its
 * own type ("ResourceObject_<type>", with "Attributes_<type>" and "Relationships_<type>"); links,
 * meta and errors by the class names given.
 */
open class JsonApiDiscriminator(
    private val type: String,
    private val rootLinks: String,
    private val resourceObjectLinks: String,
    private val relationshipLinks: String,
    private val rootMeta: String,
    private val resourceObjectMeta: String,
    private val relationshipMeta: String,
    private val rootErrors: String,
) {
    fun inject(element: JsonElement): JsonElement {
        val root = element as? JsonObject ?: return element
        return JsonObject(root.mapValues { (key, value) ->
            when (key) {
                "links" -> value.withClass(rootLinks)
                "meta" -> value.withClass(rootMeta)
                "errors" -> value.mapItems { it.withClass(rootErrors) }
                "data", "included" -> value.mapItems { injectResource(it) }
                else -> value
            }
        } + (CLASS_KEY to JsonPrimitive(type)))
    }

    fun extract(element: JsonElement): JsonElement = when (element) {
        is JsonObject -> JsonObject(element.filterKeys { it != CLASS_KEY }.mapValues { extract(it.value) })
        is JsonArray -> JsonArray(element.map { extract(it) })
        else -> element
    }

    private fun injectResource(element: JsonElement): JsonElement {
        val resource = element as? JsonObject ?: return element
        val resourceType = (resource["type"] as? JsonPrimitive)?.contentOrNull
        return JsonObject(resource.mapValues { (key, value) ->
            when (key) {
                "attributes" -> value.withClass("Attributes_$resourceType")
                "relationships" -> injectRelationships(value, "Relationships_$resourceType")
                "links" -> value.withClass(resourceObjectLinks)
                "meta" -> value.withClass(resourceObjectMeta)
                else -> value
            }
        } + (CLASS_KEY to JsonPrimitive("ResourceObject_$resourceType")))
    }

    private fun injectRelationships(element: JsonElement, className: String): JsonElement {
        val relationships = element as? JsonObject ?: return element
        return JsonObject(relationships.mapValues { (_, member) ->
            (member as? JsonObject)?.let { memberObject ->
                JsonObject(memberObject.mapValues { (key, value) ->
                    when (key) {
                        "links" -> value.withClass(relationshipLinks)
                        "meta" -> value.withClass(relationshipMeta)
                        else -> value
                    }
                })
            } ?: member
        }).withClass(className)
    }

    private fun JsonElement.withClass(className: String): JsonElement =
        if (this is JsonObject) JsonObject(this + (CLASS_KEY to JsonPrimitive(className))) else this

    private fun JsonElement.mapItems(transform: (JsonElement) -> JsonElement): JsonElement =
        if (this is JsonArray) JsonArray(map(transform)) else transform(this)
}

/**
 * The same discriminators for a document whose primary data is a list.
 */
class JsonApiListDiscriminator(
    type: String,
    rootLinks: String,
    resourceObjectLinks: String,
    relationshipLinks: String,
    rootMeta: String,
    resourceObjectMeta: String,
    relationshipMeta: String,
    rootErrors: String,
) : JsonApiDiscriminator(
    type, rootLinks, resourceObjectLinks, relationshipLinks, rootMeta, resourceObjectMeta, relationshipMeta, rootErrors
)

object TypeExtractor {
    /**
     * The resource type of a document's primary data: of the object, or of the first element of
     * the array; null when there is none.
     */
    fun findType(data: JsonElement?): String? {
        val resource = if (data is JsonArray) data.firstOrNull() else data
        return ((resource as? JsonObject)?.get("type") as? JsonPrimitive)?.contentOrNull
    }

    /**
     * The resource type that the class's @JsonApiX annotation names.
     */
    fun guessType(type: KClass<*>): String =
        requireNotNull(type.java.getAnnotation(JsonApiXType::class.java)) {
            "${type.qualifiedName} is not annotated with @JsonApiX, so its resource type is unknown"
        }.type
}
