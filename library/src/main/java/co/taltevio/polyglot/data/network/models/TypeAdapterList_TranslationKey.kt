/*
 * Reads and writes a TranslationKeyList as a JSON:API document string. Output goes through
 * toJsonApiXString with the adapter's link, meta and error settings. Input takes the data member
 * to choose a type discriminator, lets JsonApiListDiscriminator inject it with the same settings,
 * and decodes the result as a polymorphic JsonApiXList. The wrapped original value is then cast to
 * TranslationKeyList. Of the settings, only root meta is overridden in this class.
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

public class TypeAdapterList_TranslationKey : TypeAdapter<TranslationKeyList> {
    
    public override fun convertToString(input: TranslationKeyList): String = input.toJsonApiXString(
        rootLinks = rootLinks(),
        resourceObjectLinks = resourceObjectLinks(),
        relationshipLinks = relationshipsLinks(),
        rootMeta = rootMeta(),
        resourceObjectMeta = resourceObjectMeta(),
        relationshipMeta = relationshipsMeta(),
        rootErrors = errors(),
    )
    
    /**
     * Invalid JSON, or a root that is not an object, throws from the parse or from jsonObject.
     */
    public override fun convertFromString(input: String): TranslationKeyList {
        val rootLinks = rootLinks()
        val resourceObjectLinks = resourceObjectLinks()
        val relationshipLinks = relationshipsLinks()
        val rootMeta = rootMeta()
        val resourceObjectMeta = resourceObjectMeta()
        val relationshipMeta = relationshipsMeta()
        val errors = errors()
        val data = Json.parseToJsonElement(input).jsonObject["data"]
        // If data is [] there is nothing to read, so the type is guessed from TranslationKey.
        // Non-empty or non-array data is passed to findType, and TranslationKeyList is guessed
        // when no type is found.
        val typeDiscriminator =
            if (data is JsonArray && data.size == 0) TypeExtractor.guessType(TranslationKey::class)
            else TypeExtractor.findType(data)  ?:TypeExtractor.guessType(TranslationKeyList::class)
        // A second parse of the raw input receives the injected discriminator and settings before
        // being serialized back to a string.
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
        // ClassCastException results if the decoded original is not a TranslationKeyList.
        return apiXList.original as TranslationKeyList
    }

    /**
     * Top-level meta is decoded as PageMeta, referenced by its fully qualified class name.
     */
    public override fun rootMeta(): String = "co.taltevio.polyglot.data.network.models.PageMeta"
}
