/*
 * Converts a LanguageList to and from a JSON:API document string. Writing passes the list and this
 * adapter's link, meta and error settings to toJsonApiXString. Reading picks a type discriminator
 * from the document's data member, injects it with the same settings into the parsed tree, and
 * decodes the result polymorphically as a JsonApiXList whose original value is returned. Only
 * rootMeta is overridden here; the other settings are not defined in this class.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.JsonApiXList
import com.taltevio.jsonapix.core.adapters.TypeAdapter
import com.taltevio.jsonapix.core.discriminators.JsonApiListDiscriminator
import com.taltevio.jsonapix.core.discriminators.TypeExtractor
import com.taltevio.jsonapix.format
import com.taltevio.jsonapix.toJsonApiXString
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject

public class TypeAdapterList_Language : TypeAdapter<LanguageList> {
    
    public override fun convertToString(input: LanguageList): String = input.toJsonApiXString(
        rootLinks = rootLinks(),
        resourceObjectLinks = resourceObjectLinks(),
        relationshipLinks = relationshipsLinks(),
        rootMeta = rootMeta(),
        resourceObjectMeta = resourceObjectMeta(),
        relationshipMeta = relationshipsMeta(),
        rootErrors = errors(),
    )
    
    /**
     * Throws if the input is not valid JSON, or if its root is not an object, because jsonObject
     * is applied to the parsed root.
     */
    public override fun convertFromString(input: String): LanguageList {
        val rootLinks = rootLinks()
        val resourceObjectLinks = resourceObjectLinks()
        val relationshipLinks = relationshipsLinks()
        val rootMeta = rootMeta()
        val resourceObjectMeta = resourceObjectMeta()
        val relationshipMeta = relationshipsMeta()
        val errors = errors()
        val data = Json.parseToJsonElement(input).jsonObject["data"]
        // An empty array has no element to inspect, so the element class Language is used. For
        // example, {"data": []} takes the first branch, while a non-empty array goes to findType
        // and falls back to LanguageList when that returns null.
        val typeDiscriminator =
            if (data is JsonArray && data.size == 0) TypeExtractor.guessType(Language::class)
            else TypeExtractor.findType(data)  ?:TypeExtractor.guessType(LanguageList::class)
        val jsonStringWithDiscriminator = JsonApiListDiscriminator(
            type = typeDiscriminator,
            rootLinks = rootLinks,
            resourceObjectLinks = resourceObjectLinks,
            relationshipLinks = relationshipLinks,
            rootMeta = rootMeta,
            resourceObjectMeta = resourceObjectMeta,
            relationshipMeta = relationshipMeta,
            rootErrors = errors
        ).inject(Json.parseToJsonElement(input)).toString()
        val apiXList = format.decodeFromString(PolymorphicSerializer(JsonApiXList::class), jsonStringWithDiscriminator)
        // Throws ClassCastException if the decoded original value is not a LanguageList.
        return apiXList.original as LanguageList
    }

    /**
     * Fully qualified class name for top-level meta, so moving or renaming PageMeta means editing
     * this string.
     */
    public override fun rootMeta(): String = "co.taltevio.polyglot.data.network.models.PageMeta"
}
