/*
 * Converts a single LanguageModel to and from a JSON:API document string. Writing forwards the
 * model and this adapter's settings to toJsonApiXString. Reading injects a type discriminator and
 * the same settings into the parsed JSON through JsonApiDiscriminator, decodes the result
 * polymorphically as JsonApiX, and casts its original value back. Only root meta is overridden
 * here, as PageMeta.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.JsonApiX
import com.taltevio.jsonapix.core.adapters.TypeAdapter
import com.taltevio.jsonapix.core.discriminators.JsonApiDiscriminator
import com.taltevio.jsonapix.core.discriminators.TypeExtractor
import com.taltevio.jsonapix.format
import com.taltevio.jsonapix.toJsonApiXString
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

public class TypeAdapter_Language : TypeAdapter<LanguageModel> {
    
    public override fun convertToString(input: LanguageModel): String = input.toJsonApiXString(
        rootLinks = rootLinks(),
        resourceObjectLinks = resourceObjectLinks(),
        relationshipLinks = relationshipsLinks(),
        rootMeta = rootMeta(),
        resourceObjectMeta = resourceObjectMeta(),
        relationshipMeta = relationshipsMeta(),
        rootErrors = errors(),
    )
    
    /**
     * Throws if the input is not valid JSON or its root is not an object.
     */
    public override fun convertFromString(input: String): LanguageModel {
        val rootLinks = rootLinks()
        val resourceObjectLinks = resourceObjectLinks()
        val relationshipLinks = relationshipsLinks()
        val rootMeta = rootMeta()
        val resourceObjectMeta = resourceObjectMeta()
        val relationshipMeta = relationshipsMeta()
        val errors = errors()
        val jsonStringWithDiscriminator = JsonApiDiscriminator(
            type = TypeExtractor.findType(Json.parseToJsonElement(input).jsonObject["data"]) 
                ?: TypeExtractor.guessType(LanguageModel::class),
            rootLinks = rootLinks,
            resourceObjectLinks = resourceObjectLinks,
            relationshipLinks = relationshipLinks,
            rootMeta = rootMeta,
            resourceObjectMeta = resourceObjectMeta,
            relationshipMeta = relationshipMeta,
            rootErrors = errors
        ).inject(Json.parseToJsonElement(input)).toString()
        val apiX = format.decodeFromString(PolymorphicSerializer(JsonApiX::class), jsonStringWithDiscriminator)
        // Throws ClassCastException if the decoded original value is not a LanguageModel.
        return apiX.original as LanguageModel
    }

    /**
     * This class-name string must match PageMeta's actual package and name.
     */
    public override fun rootMeta(): String = "co.taltevio.polyglot.data.network.models.PageMeta"
}
