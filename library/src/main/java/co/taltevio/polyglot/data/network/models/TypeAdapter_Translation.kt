/*
 * Converts TranslationModel to and from a JSON:API string with jsonapix. It uses the same type
 * names in both directions: PageMeta for root meta, LanguageMeta for relationship meta, and the
 * inherited defaults for links, resource object meta and errors. Reading resolves the resource
 * type, lets a JsonApiDiscriminator rewrite the parsed JSON, decodes it polymorphically as
 * JsonApiX, and casts the wrapped original back to TranslationModel.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.JsonApiX
import com.taltevio.jsonapix.core.adapters.TypeAdapter
import com.taltevio.jsonapix.core.discriminators.JsonApiDiscriminator
import com.taltevio.jsonapix.core.discriminators.TypeExtractor
import com.taltevio.jsonapix.format
import com.taltevio.jsonapix.toJsonApiXString
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

class TypeAdapter_Translation : TypeAdapter<TranslationModel> {

    @ExperimentalSerializationApi
    @InternalSerializationApi
    override fun convertToString(input: TranslationModel): String {

        // Serialisation reads the same overrides as convertFromString, so both sides stay
        // consistent only while those methods are left unchanged.
        return input.toJsonApiXString(
            rootLinks = this.rootLinks(),
            resourceObjectLinks = this.resourceObjectLinks(),
            relationshipLinks = this.relationshipsLinks(),
            rootMeta = this.rootMeta(),
            resourceObjectMeta = this.resourceObjectMeta(),
            relationshipMeta = this.relationshipsMeta(),
            rootErrors = this.errors(),
        )
    }

    @ExperimentalSerializationApi
    @InternalSerializationApi
    override fun convertFromString(input: String): TranslationModel {
        val json = input
        val rootLinks = this.rootLinks()
        val resourceObjectLinks = this.resourceObjectLinks()
        val relationshipsLinks = this.relationshipsLinks()
        val rootMeta = this.rootMeta()
        val resourceObjectMeta = this.resourceObjectMeta()
        val relationshipsMeta = this.relationshipsMeta()
        val errors = this.errors()
        // findType inspects the "data" member of the root object. If it returns null, guessType
        // derives a type from TranslationModel instead. A root that is an array or a primitive
        // makes jsonObject throw before either call runs.
        val type = TypeExtractor.findType(
            Json.parseToJsonElement(json).jsonObject["data"],
        ) ?: TypeExtractor.guessType(co.taltevio.polyglot.data.network.models.TranslationModel::class)
        val discriminator = JsonApiDiscriminator(
            type = type,
            rootLinks = rootLinks,
            resourceObjectLinks = resourceObjectLinks,
            relationshipLinks = relationshipsLinks,
            rootMeta = rootMeta,
            resourceObjectMeta = resourceObjectMeta,
            relationshipMeta = relationshipsMeta,
            rootErrors = errors,
        )

        // The discriminator is applied to a fresh parse of the input, and its string form is what
        // the polymorphic decode below receives.
        val jsonStringWithDiscriminator =
            discriminator.inject(Json.parseToJsonElement(input)).toString()
        val data = format.decodeFromString(
            PolymorphicSerializer(JsonApiX::class),
            jsonStringWithDiscriminator,
        )
        val original = data.original
        // If the document decodes to some other model, this cast throws ClassCastException instead
        // of returning.
        return original as TranslationModel
    }

    /**
     * Returned as a class-name string, the form the library takes for meta types.
     */
    override fun rootMeta(): String {
                return "co.taltevio.polyglot.data.network.models.PageMeta"
    }
    override fun relationshipsMeta(): String {
                return "co.taltevio.polyglot.data.network.models.LanguageMeta"
    }
    /**
     * Links, resource object meta and errors keep the TypeAdapter defaults unchanged.
     */
    override fun rootLinks(): String {
        return super.rootLinks()
    }
    override fun resourceObjectLinks(): String {
        return super.resourceObjectLinks()
    }
    override fun relationshipsLinks(): String {
        return super.relationshipsLinks()
    }
    override fun resourceObjectMeta(): String {
        return super.resourceObjectMeta()
    }
    override fun errors(): String {
        return super.errors()
    }
}
