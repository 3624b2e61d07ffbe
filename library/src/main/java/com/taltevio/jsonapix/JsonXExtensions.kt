/*
 * Converts the Polyglot network models (Language, TranslationKey, Translation and Project, each in
 * single and list form) to and from JSON strings built on JsonApiX wrapper classes. To encode,
 * each model becomes ResourceObject_* values through toResourceObject. Those are wrapped by
 * toJsonApiX or toJsonApiXList, encoded polymorphically with `format`, parsed back into a tree and
 * passed through a discriminator's extract step. To decode, the resource type is read from the
 * parsed "data" member, the discriminator's inject step rewrites the tree, and `format` decodes it
 * polymorphically. Both directions rely on the subclass registrations in jsonApiXSerializerModule,
 * and the file also builds relationship members and typed error lists from Retrofit failures.
 */
package com.taltevio.jsonapix

import co.taltevio.polyglot.data.network.models.Attributes_Language
import co.taltevio.polyglot.data.network.models.Attributes_Project
import co.taltevio.polyglot.data.network.models.Attributes_Translation
import co.taltevio.polyglot.data.network.models.Attributes_TranslationKey
import co.taltevio.polyglot.data.network.models.JsonApiXList_Language
import co.taltevio.polyglot.data.network.models.JsonApiXList_Project
import co.taltevio.polyglot.data.network.models.JsonApiXList_Translation
import co.taltevio.polyglot.data.network.models.JsonApiXList_TranslationKey
import co.taltevio.polyglot.data.network.models.JsonApiX_Language
import co.taltevio.polyglot.data.network.models.JsonApiX_Project
import co.taltevio.polyglot.data.network.models.JsonApiX_Translation
import co.taltevio.polyglot.data.network.models.JsonApiX_TranslationKey
import co.taltevio.polyglot.data.network.models.Language
import co.taltevio.polyglot.data.network.models.LanguageItem
import co.taltevio.polyglot.data.network.models.LanguageList
import co.taltevio.polyglot.data.network.models.LanguageMeta
import co.taltevio.polyglot.data.network.models.LanguageModel
import co.taltevio.polyglot.data.network.models.PageMeta
import co.taltevio.polyglot.data.network.models.Project
import co.taltevio.polyglot.data.network.models.ProjectItem
import co.taltevio.polyglot.data.network.models.ProjectList
import co.taltevio.polyglot.data.network.models.ProjectModel
import co.taltevio.polyglot.data.network.models.Relationships_Project
import co.taltevio.polyglot.data.network.models.Relationships_Translation
import co.taltevio.polyglot.data.network.models.Relationships_TranslationKey
import co.taltevio.polyglot.data.network.models.ResourceObject_Language
import co.taltevio.polyglot.data.network.models.ResourceObject_Project
import co.taltevio.polyglot.data.network.models.ResourceObject_Translation
import co.taltevio.polyglot.data.network.models.ResourceObject_TranslationKey
import co.taltevio.polyglot.data.network.models.Translation
import co.taltevio.polyglot.data.network.models.TranslationItem
import co.taltevio.polyglot.data.network.models.TranslationKey
import co.taltevio.polyglot.data.network.models.TranslationKeyItem
import co.taltevio.polyglot.data.network.models.TranslationKeyList
import co.taltevio.polyglot.data.network.models.TranslationKeyModel
import co.taltevio.polyglot.data.network.models.TranslationList
import co.taltevio.polyglot.data.network.models.TranslationModel

import com.taltevio.jsonapix.core.JsonApiX
import com.taltevio.jsonapix.core.JsonApiXList
import com.taltevio.jsonapix.core.discriminators.JsonApiDiscriminator
import com.taltevio.jsonapix.core.discriminators.JsonApiListDiscriminator
import com.taltevio.jsonapix.core.discriminators.TypeExtractor
import com.taltevio.jsonapix.core.resources.Attributes
import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Error
import com.taltevio.jsonapix.core.resources.Errors
import com.taltevio.jsonapix.core.resources.Links
import com.taltevio.jsonapix.core.resources.ManyRelationshipMember
import com.taltevio.jsonapix.core.resources.Meta
import com.taltevio.jsonapix.core.resources.OneRelationshipMember
import com.taltevio.jsonapix.core.resources.Relationships
import com.taltevio.jsonapix.core.resources.ResourceIdentifier
import com.taltevio.jsonapix.core.resources.ResourceObject
import com.taltevio.jsonapix.retrofit.JsonXHttpException

import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

import retrofit2.HttpException

/*
* Global value with module encapsulation for the most of the library components.
*/
val jsonApiXSerializerModule: SerializersModule = SerializersModule {
    // Every wrapper encoded or decoded below goes through PolymorphicSerializer(JsonApiX::class)
    // or PolymorphicSerializer(JsonApiXList::class), so only the concrete classes listed in these
    // blocks can be handled; kotlinx.serialization throws a SerializationException for any other
    // subclass, and a new model type needs an entry in each matching block.
    polymorphic(JsonApiX::class) {
        subclass(JsonApiX_Language::class)
        subclass(JsonApiX_TranslationKey::class)
        subclass(JsonApiX_Translation::class)
        subclass(JsonApiX_Project::class)
    }
    polymorphic(JsonApiXList::class) {
        subclass(JsonApiXList_Language::class)
        subclass(JsonApiXList_TranslationKey::class)
        subclass(JsonApiXList_Translation::class)
        subclass(JsonApiXList_Project::class)
    }
    polymorphic(ResourceObject::class) {
        subclass(ResourceObject_Language::class)
        subclass(ResourceObject_TranslationKey::class)
        subclass(ResourceObject_Translation::class)
        subclass(ResourceObject_Project::class)
    }
    polymorphic(Attributes::class) {
        subclass(Attributes_Language::class)
        subclass(Attributes_TranslationKey::class)
        subclass(Attributes_Translation::class)
        subclass(Attributes_Project::class)
    }
    // Only three Relationships subclasses are registered; the Language converters below never pass
    // relationships, so no Language entry is needed here.
    polymorphic(Relationships::class) {
        subclass(Relationships_TranslationKey::class)
        subclass(Relationships_Translation::class)
        subclass(Relationships_Project::class)
    }
    polymorphic(Links::class) {
        subclass(DefaultLinks::class)
    }
    polymorphic(Error::class) {
        subclass(DefaultError::class)
    }
    polymorphic(Meta::class) {
        subclass(PageMeta::class)
        subclass(PageMeta::class)
        subclass(PageMeta::class)
        subclass(PageMeta::class)
        subclass(LanguageMeta::class)
        subclass(LanguageMeta::class)
        // When a Meta payload names no registered subclass, or names none at all,
        // kotlinx.serialization hands decoding to this default provider instead of failing.
        defaultDeserializer(UnknownMetaStrategyProvider)
    }

    // These contextual entries let properties of these three types be resolved from the module
    // with their generated serializers, rather than needing a serializer chosen at the use site.
    contextual(OneRelationshipMember::class, OneRelationshipMember.serializer())
    contextual(ManyRelationshipMember::class, ManyRelationshipMember.serializer())
    contextual(ResourceIdentifier::class, ResourceIdentifier.serializer())
}

/*
* Mediator for the all components
*
* Uses global module reference for json configuration
*
*/
val format: Json = Json(builderAction = JsonFormatConfig)


/**
 * Builds a resource object from a bare Language, for use as a related resource. The id falls back
 * to "0" when id() returns null. The safe cast turns any Links that is not DefaultLinks into null,
 * so such links are dropped silently rather than raising an error.
 */
fun Language.toResourceObject(meta: Meta?, links: Links?): ResourceObject_Language =
    ResourceObject_Language(
        id = this.id() ?: "0",
        attributes = Attributes_Language.fromOriginalObject(this),
        meta = meta,
        links = links as? DefaultLinks,
    )

/**
 * Reads the id, attributes, links and meta from the model's own fields; if data or its id is null,
 * the id becomes "0".
 */
fun LanguageModel.toResourceObject(): ResourceObject_Language = ResourceObject_Language(
    id = this.data?.id() ?: "0",
    attributes = Attributes_Language.fromOriginalObject(this.data),
    links = this.resourceObjectLinks,
    meta = this.resourceObjectMeta,
)

/**
 * This is the same mapping as the LanguageModel version, applied to one element of a LanguageList.
 */
fun LanguageItem.toResourceObject(): ResourceObject_Language = ResourceObject_Language(
    id = this.data?.id() ?: "0",
    attributes = Attributes_Language.fromOriginalObject(this.data),
    links = this.resourceObjectLinks,
    meta = this.resourceObjectMeta,
)

/**
 * Language has no related resources, so the leading positional list is always empty; root links
 * and meta come from the model's root fields.
 */
fun LanguageModel.toJsonApiX(): JsonApiX_Language =
    JsonApiX_Language(
        listOfNotNull(),
        data = this.toResourceObject(),
        links = this.rootLinks,
        meta = this.rootMeta,
    )

/**
 * Errors are passed through unchanged. A null data list gives an empty data list, so the wrapper
 * never holds null data.
 */
fun LanguageList.toJsonApiXList(): JsonApiXList_Language =
    JsonApiXList_Language(
        listOfNotNull(),
        this.errors,
        data = this.data?.map { it.toResourceObject() }?.filterNotNull() ?: emptyList(),
        links = this.rootLinks,
        meta = this.rootMeta,
    )

/**
 * Order matters: the wrapper is built first, because the discriminator's type is taken from its
 * resource object. The wrapper is then encoded polymorphically with `format`, re-parsed with the
 * default Json into a tree, and the extract step of a discriminator built from that type and the
 * seven string arguments is applied before the tree is turned back into a string.
 */
public fun LanguageModel.toJsonApiXString(
    rootLinks: String,
    resourceObjectLinks: String,
    relationshipLinks: String,
    rootMeta: String,
    resourceObjectMeta: String,
    relationshipMeta: String,
    rootErrors: String,
): String {
    val jsonApiX = this.toJsonApiX()
    val discriminator = JsonApiDiscriminator(
        type = jsonApiX.data.type, rootLinks = rootLinks, resourceObjectLinks = resourceObjectLinks, relationshipLinks = relationshipLinks,
        rootMeta = rootMeta, resourceObjectMeta = resourceObjectMeta, relationshipMeta = relationshipMeta, rootErrors = rootErrors,
    )

    val jsonString = format.encodeToString(PolymorphicSerializer(JsonApiX::class), jsonApiX)
    return discriminator.extract(Json.parseToJsonElement(jsonString)).toString()
}

/**
 * JvmName gives this overload its own name for Java callers; the sibling list overloads each use a
 * different one.
 */
@JvmName("toJsonApiXStringLanguage")
public fun LanguageList.toJsonApiXString(
    rootLinks: String,
    resourceObjectLinks: String,
    relationshipLinks: String,
    rootMeta: String,
    resourceObjectMeta: String,
    relationshipMeta: String,
    rootErrors: String,
): String {
    val jsonApiXList = this.toJsonApiXList()
    // With an empty list there is no first element to read a type from. In that case the type is
    // guessed from the Language class, so encoding an empty list still builds a discriminator.
    val discriminator = JsonApiListDiscriminator(
        type = jsonApiXList.data.firstOrNull()?.type ?: TypeExtractor.guessType(Language::class),
        rootLinks = rootLinks, resourceObjectLinks = resourceObjectLinks, relationshipLinks = relationshipLinks,
        rootMeta = rootMeta, resourceObjectMeta = resourceObjectMeta, relationshipMeta = relationshipMeta, rootErrors = rootErrors,
    )

    val jsonString = format.encodeToString(PolymorphicSerializer(JsonApiXList::class), jsonApiXList)
    return discriminator.extract(Json.parseToJsonElement(jsonString)).toString()
}


/**
 * The attributes and relationships are both derived from the same TranslationKey. Null ids become
 * "0", and links of any class other than DefaultLinks become null.
 */
fun TranslationKey.toResourceObject(meta: Meta?, links: Links?): ResourceObject_TranslationKey =
    ResourceObject_TranslationKey(
        id = this.id() ?: "0",
        attributes = Attributes_TranslationKey.fromOriginalObject(this),
        relationships = Relationships_TranslationKey.fromOriginalObject(this),
        meta = meta,
        links = links as? DefaultLinks,
    )

fun TranslationKeyModel.toResourceObject(): ResourceObject_TranslationKey = ResourceObject_TranslationKey(
    id = this.data?.id() ?: "0",
    attributes = Attributes_TranslationKey.fromOriginalObject(this.data),
    relationships = Relationships_TranslationKey.fromOriginalObject(this.data),
    links = this.resourceObjectLinks,
    meta = this.resourceObjectMeta,
)

fun TranslationKeyItem.toResourceObject(): ResourceObject_TranslationKey = ResourceObject_TranslationKey(
    id = this.data?.id() ?: "0",
    attributes = Attributes_TranslationKey.fromOriginalObject(this.data),
    relationships = Relationships_TranslationKey.fromOriginalObject(this.data),
    meta = this.resourceObjectMeta,
    links = this.resourceObjectLinks,
)

/**
 * The leading list holds the project resource (if any) followed by every translation, in that
 * order. For example, a key with a project and two translations yields three entries, and one with
 * neither yields an empty list. Meta and links for each group are looked up by the relationship
 * names "project" and "translations". The links lookup uses a plain cast here, so a non-null value
 * of another Links class throws instead of becoming null.
 */
fun TranslationKeyModel.toJsonApiX(): JsonApiX_TranslationKey =
    JsonApiX_TranslationKey(
        listOfNotNull(
            this.data.project?.toResourceObject(
                this.relationshipsMeta?.get("project") ?: null,
                this.relationshipsLinks?.get("project") as DefaultLinks?,
            ),
            *(this.data.translations?.map {
                // Every translation of the key shares the same relationship meta and links,
                // because both are looked up under the single "translations" entry.
                it.toResourceObject(
                    this.relationshipsMeta?.get("translations") ?: null,
                    this.relationshipsLinks?.get("translations") as DefaultLinks?,
                )
            } ?: emptyList()).toTypedArray(),
        ),
        data = this.toResourceObject(),
        links = this.rootLinks,
        meta = this.rootMeta,
    )

/**
 * Related resources are grouped by kind, not by item: first the project of each item, then all
 * items' translations flattened together. Duplicates are kept, so two keys in the same project
 * contribute two project entries. Items without a project produce nulls, which listOfNotNull
 * drops.
 */
fun TranslationKeyList.toJsonApiXList(): JsonApiXList_TranslationKey =
    JsonApiXList_TranslationKey(
        listOfNotNull(
            *(this.data?.map { data ->
                data.data.project?.toResourceObject(
                    data.relationshipsMeta?.get("project") as Meta?,
                    data.relationshipsLinks?.get("project") as DefaultLinks?,
                )
            } ?: emptyList()).toTypedArray(),
            *(this.data?.flatMap { data ->
                data.data.translations?.map {
                    it.toResourceObject(
                        data.relationshipsMeta?.get("translations") as Meta?,
                        data.relationshipsLinks?.get("translations") as DefaultLinks?,
                    )
                } ?: emptyList()
            } ?: emptyList()).toTypedArray(),
        ),
        this.errors,
        data = this.data?.map { it.toResourceObject() }?.filterNotNull() ?: emptyList(),
        links = this.rootLinks,
        meta = this.rootMeta,
    )

/**
 * This follows the same encode, re-parse and extract sequence as the Language overload, with the
 * type taken from the TranslationKey resource object.
 */
public fun TranslationKeyModel.toJsonApiXString(
    rootLinks: String,
    resourceObjectLinks: String,
    relationshipLinks: String,
    rootMeta: String,
    resourceObjectMeta: String,
    relationshipMeta: String,
    rootErrors: String,
): String {
    val jsonApiX = this.toJsonApiX()
    val discriminator = JsonApiDiscriminator(
        type = jsonApiX.data.type, rootLinks = rootLinks, resourceObjectLinks = resourceObjectLinks, relationshipLinks = relationshipLinks,
        rootMeta = rootMeta, resourceObjectMeta = resourceObjectMeta, relationshipMeta = relationshipMeta, rootErrors = rootErrors,
    )

    val jsonString = format.encodeToString(PolymorphicSerializer(JsonApiX::class), jsonApiX)
    return discriminator.extract(Json.parseToJsonElement(jsonString)).toString()
}

@JvmName("toJsonApiXStringTranslationKey")
public fun TranslationKeyList.toJsonApiXString(
    rootLinks: String,
    resourceObjectLinks: String,
    relationshipLinks: String,
    rootMeta: String,
    resourceObjectMeta: String,
    relationshipMeta: String,
    rootErrors: String,
): String {
    // An empty list falls back to a type guessed from the TranslationKey class, because there is
    // no first element to read one from.
    val jsonApiXList = this.toJsonApiXList()
    val discriminator = JsonApiListDiscriminator(
        type = jsonApiXList.data.firstOrNull()?.type ?: TypeExtractor.guessType(TranslationKey::class),
        rootLinks = rootLinks, resourceObjectLinks = resourceObjectLinks, relationshipLinks = relationshipLinks,
        rootMeta = rootMeta, resourceObjectMeta = resourceObjectMeta, relationshipMeta = relationshipMeta, rootErrors = rootErrors,
    )

    val jsonString = format.encodeToString(PolymorphicSerializer(JsonApiXList::class), jsonApiXList)
    return discriminator.extract(Json.parseToJsonElement(jsonString)).toString()
}


/**
 * Unlike the Language mapping, this one also fills in relationships derived from the Translation.
 */
fun Translation.toResourceObject(meta: Meta?, links: Links?): ResourceObject_Translation =
    ResourceObject_Translation(
        id = this.id() ?: "0",
        attributes = Attributes_Translation.fromOriginalObject(this),
        relationships = Relationships_Translation.fromOriginalObject(this),
        meta = meta,
        links = links as? DefaultLinks,
    )

/**
 * The id falls back to "0" when data or its id is null; links and meta come from the model's
 * resource-object fields.
 */
fun TranslationModel.toResourceObject(): ResourceObject_Translation = ResourceObject_Translation(
    id = this.data?.id() ?: "0",
    attributes = Attributes_Translation.fromOriginalObject(this.data),
    relationships = Relationships_Translation.fromOriginalObject(this.data),
    links = this.resourceObjectLinks,
    meta = this.resourceObjectMeta,
)

fun TranslationItem.toResourceObject(): ResourceObject_Translation = ResourceObject_Translation(
    id = this.data?.id() ?: "0",
    attributes = Attributes_Translation.fromOriginalObject(this.data),
    relationships = Relationships_Translation.fromOriginalObject(this.data),
    meta = this.resourceObjectMeta,
    links = this.resourceObjectLinks,
)

/**
 * At most two related resources are produced here: the language first, then the translation key,
 * each with meta and links taken from the relationship entry of the same name. Absent relations
 * are dropped by listOfNotNull.
 */
fun TranslationModel.toJsonApiX(): JsonApiX_Translation =
    JsonApiX_Translation(
        listOfNotNull(
            this.data.language?.toResourceObject(
                this.relationshipsMeta?.get("language") as Meta?,
                this.relationshipsLinks?.get("language") as DefaultLinks?,
            ),
            this.data.translationKey?.toResourceObject(
                this.relationshipsMeta?.get("translationKey") as Meta?,
                this.relationshipsLinks?.get("translationKey") as DefaultLinks?,
            ),
        ),
        data = this.toResourceObject(),
        links = this.rootLinks,
        meta = this.rootMeta,
    )

/**
 * All items' languages come first, then all their translation keys. Nothing is deduplicated, so
 * three translations in one language give three identical-type language entries. Items missing a
 * relation contribute a null, which is filtered out.
 */
fun TranslationList.toJsonApiXList(): JsonApiXList_Translation =
    JsonApiXList_Translation(
        listOfNotNull(
            *(this.data?.map { data ->
                data.data.language?.toResourceObject(
                    data.relationshipsMeta?.get("language") as Meta?,
                    data.relationshipsLinks?.get("language") as DefaultLinks?,
                )
            } ?: emptyList()).toTypedArray(),
            *(this.data?.map { data ->
                data.data.translationKey?.toResourceObject(
                    data.relationshipsMeta?.get("translationKey") as Meta?,
                    data.relationshipsLinks?.get("translationKey") as DefaultLinks?,
                )
            } ?: emptyList()).toTypedArray(),
        ),
        this.errors,
        data = this.data?.map { it.toResourceObject() }?.filterNotNull() ?: emptyList(),
        links = this.rootLinks,
        meta = this.rootMeta,
    )

public fun TranslationModel.toJsonApiXString(
    rootLinks: String,
    resourceObjectLinks: String,
    relationshipLinks: String,
    rootMeta: String,
    resourceObjectMeta: String,
    relationshipMeta: String,
    rootErrors: String,
): String {
    // This is the same pipeline as the other single-model overloads; the discriminator type comes
    // from the Translation resource object built by toJsonApiX.
    val jsonApiX = this.toJsonApiX()
    val discriminator = JsonApiDiscriminator(
        type = jsonApiX.data.type, rootLinks = rootLinks, resourceObjectLinks = resourceObjectLinks, relationshipLinks = relationshipLinks,
        rootMeta = rootMeta, resourceObjectMeta = resourceObjectMeta, relationshipMeta = relationshipMeta, rootErrors = rootErrors,
    )

    val jsonString = format.encodeToString(PolymorphicSerializer(JsonApiX::class), jsonApiX)
    return discriminator.extract(Json.parseToJsonElement(jsonString)).toString()
}

@JvmName("toJsonApiXStringTranslation")
public fun TranslationList.toJsonApiXString(
    rootLinks: String,
    resourceObjectLinks: String,
    relationshipLinks: String,
    rootMeta: String,
    resourceObjectMeta: String,
    relationshipMeta: String,
    rootErrors: String,
): String {
    // An empty list has no element to take a type from, so the type is guessed from the
    // Translation class instead.
    val jsonApiXList = this.toJsonApiXList()
    val discriminator = JsonApiListDiscriminator(
        type = jsonApiXList.data.firstOrNull()?.type ?: TypeExtractor.guessType(Translation::class),
        rootLinks = rootLinks, resourceObjectLinks = resourceObjectLinks, relationshipLinks = relationshipLinks,
        rootMeta = rootMeta, resourceObjectMeta = resourceObjectMeta, relationshipMeta = relationshipMeta, rootErrors = rootErrors,
    )

    val jsonString = format.encodeToString(PolymorphicSerializer(JsonApiXList::class), jsonApiXList)
    return discriminator.extract(Json.parseToJsonElement(jsonString)).toString()
}


/**
 * Builds a Project resource object with attributes and relationships derived from the project; a
 * null id becomes "0", and links of any class other than DefaultLinks become null.
 */
fun Project.toResourceObject(meta: Meta?, links: Links?): ResourceObject_Project =
    ResourceObject_Project(
        id = this.id() ?: "0",
        attributes = Attributes_Project.fromOriginalObject(this),
        relationships = Relationships_Project.fromOriginalObject(this),
        meta = meta,
        links = links as? DefaultLinks,
    )

fun ProjectModel.toResourceObject(): ResourceObject_Project = ResourceObject_Project(
    id = this.data?.id() ?: "0",
    attributes = Attributes_Project.fromOriginalObject(this.data),
    relationships = Relationships_Project.fromOriginalObject(this.data),
    links = this.resourceObjectLinks,
    meta = this.resourceObjectMeta,
)

fun ProjectItem.toResourceObject(): ResourceObject_Project = ResourceObject_Project(
    id = this.data?.id() ?: "0",
    attributes = Attributes_Project.fromOriginalObject(this.data),
    relationships = Relationships_Project.fromOriginalObject(this.data),
    meta = this.resourceObjectMeta,
    links = this.resourceObjectLinks,
)

/**
 * The only related resource is the default language, keyed "defaultLanguage" for its meta and
 * links, so the leading list has zero or one entry.
 */
fun ProjectModel.toJsonApiX(): JsonApiX_Project =
    JsonApiX_Project(
        listOfNotNull(
            this.data.defaultLanguage?.toResourceObject(
                this.relationshipsMeta?.get("defaultLanguage") as Meta?,
                this.relationshipsLinks?.get("defaultLanguage") as DefaultLinks?,
            ),
        ),
        data = this.toResourceObject(),
        links = this.rootLinks,
        meta = this.rootMeta,
    )

/**
 * Each item contributes its default language, if it has one. Two projects sharing a default
 * language therefore produce two entries.
 */
fun ProjectList.toJsonApiXList(): JsonApiXList_Project =
    JsonApiXList_Project(
        listOfNotNull(
            *(this.data?.map { data ->
                data.data.defaultLanguage?.toResourceObject(
                    data.relationshipsMeta?.get("defaultLanguage") as Meta?,
                    data.relationshipsLinks?.get("defaultLanguage") as DefaultLinks?,
                )
            } ?: emptyList()).toTypedArray(),
        ),
        this.errors,
        data = this.data?.map { it.toResourceObject() }?.filterNotNull() ?: emptyList(),
        links = this.rootLinks,
        meta = this.rootMeta,
    )

public fun ProjectModel.toJsonApiXString(
    rootLinks: String,
    resourceObjectLinks: String,
    relationshipLinks: String,
    rootMeta: String,
    resourceObjectMeta: String,
    relationshipMeta: String,
    rootErrors: String,
): String {
    // The resource type for the discriminator is read from the Project wrapper before encoding, as
    // in the other single-model overloads.
    val jsonApiX = this.toJsonApiX()
    val discriminator = JsonApiDiscriminator(
        type = jsonApiX.data.type, rootLinks = rootLinks, resourceObjectLinks = resourceObjectLinks, relationshipLinks = relationshipLinks,
        rootMeta = rootMeta, resourceObjectMeta = resourceObjectMeta, relationshipMeta = relationshipMeta, rootErrors = rootErrors,
    )

    val jsonString = format.encodeToString(PolymorphicSerializer(JsonApiX::class), jsonApiX)
    return discriminator.extract(Json.parseToJsonElement(jsonString)).toString()
}

@JvmName("toJsonApiXStringProject")
public fun ProjectList.toJsonApiXString(
    rootLinks: String,
    resourceObjectLinks: String,
    relationshipLinks: String,
    rootMeta: String,
    resourceObjectMeta: String,
    relationshipMeta: String,
    rootErrors: String,
): String {
    // An empty project list falls back to a type guessed from the Project class.
    val jsonApiXList = this.toJsonApiXList()
    val discriminator = JsonApiListDiscriminator(
        type = jsonApiXList.data.firstOrNull()?.type ?: TypeExtractor.guessType(Project::class),
        rootLinks = rootLinks, resourceObjectLinks = resourceObjectLinks, relationshipLinks = relationshipLinks,
        rootMeta = rootMeta, resourceObjectMeta = resourceObjectMeta, relationshipMeta = relationshipMeta, rootErrors = rootErrors,
    )

    val jsonString = format.encodeToString(PolymorphicSerializer(JsonApiXList::class), jsonApiXList)
    return discriminator.extract(Json.parseToJsonElement(jsonString)).toString()
}



/**
 * Each element becomes one ResourceIdentifier that shares the given type and takes its id from
 * idMapper. An empty collection yields an empty member. Without an idMapper, every identifier gets
 * the same default id, so callers that need distinct ids must pass a mapper.
 */
inline fun <reified Model> Collection<Model>.toManyRelationshipModel(type: String, idMapper: (Model) -> String = { "" }): ManyRelationshipMember =
    ManyRelationshipMember(
        this.map { ResourceIdentifier(type, idMapper(it)) },
    )

/**
 * Wraps one identifier built from the given type and id; when id is omitted, its default value is
 * used.
 */
inline fun <Model> Model.toOneRelationshipModel(type: String, id: String = ""): OneRelationshipMember =
    OneRelationshipMember(
        ResourceIdentifier(
            type,
            id,
        ))

/**
 * Decodes the body as an Errors wrapper and returns its error list. kotlinx.serialization's
 * SerializationException extends IllegalArgumentException, so malformed JSON or a body of the
 * wrong shape yields an empty list instead of an exception.
 */
inline fun <reified Model : Error> decodeJsonApiError(errorBody: String): List<Model> {
    return try {
        format.decodeFromString<Errors<Model>>(errorBody).errors
    } catch (exception: IllegalArgumentException) {
        emptyList()
    }
}

/**
 * Reads the entire error body as text. The response may be null, and so may its error body; either
 * case gives an empty error list. The raw response and the decoded errors are then wrapped
 * together in the returned exception.
 */
public inline fun <reified Model : Error> HttpException.asJsonXHttpException(): JsonXHttpException<Model> {
    // OkHttp response bodies can be consumed only once, so after this read the body cannot be read
    // again through the same response.
    val errorBody = this.response()?.errorBody()?.charStream()?.readText()
    val errors = errorBody?.let { decodeJsonApiError<Model>(errorBody) } ?: emptyList()
    return JsonXHttpException(this.response(), errors)
}

/**
 * The input is parsed once to find the resource type in its "data" member, falling back to a guess
 * from the Model class. It is then parsed again for the discriminator's inject step, and the
 * injected string is decoded polymorphically with `format`. If the input is not a JSON object,
 * jsonObject throws IllegalArgumentException.
 */
public inline fun <reified Data : Any, reified Model : Any> String.decodeJsonApiXString(
    rootLinks: String,
    resourceObjectLinks: String,
    relationshipLinks: String,
    rootMeta: String,
    resourceObjectMeta: String,
    relationshipMeta: String,
    rootErrors: String,
): JsonApiX<Data, Model> {
    // findType receives null when "data" is absent; whenever it yields no type, the type is
    // guessed from Model instead.
    val type = TypeExtractor.findType(Json.parseToJsonElement(this).jsonObject["data"]) ?: TypeExtractor.guessType(Model::class)
    val discriminator = JsonApiDiscriminator(
        type = type, rootLinks = rootLinks, resourceObjectLinks = resourceObjectLinks, relationshipLinks = relationshipLinks,
        rootMeta = rootMeta, resourceObjectMeta = resourceObjectMeta, relationshipMeta = relationshipMeta, rootErrors = rootErrors,
    )
    val injectedJson = discriminator.inject(Json.parseToJsonElement(this)).toString()
    // The cast is unchecked: type erasure means only the JsonApiX class itself is verified here,
    // so a mismatch in the Data or Model type arguments surfaces later, where the values are used.
    return format.decodeFromString(PolymorphicSerializer(JsonApiX::class), injectedJson) as JsonApiX<Data, Model>
}

public inline fun <reified Data : Any, reified Model : Any> String.decodeJsonApiXListString(
    rootLinks: String,
    resourceObjectLinks: String,
    relationshipLinks: String,
    rootMeta: String,
    resourceObjectMeta: String,
    relationshipMeta: String,
    rootErrors: String,
): JsonApiXList<Data, Model> {
    // When "data" is an object or is absent, the safe cast gives null, the size check is false,
    // and findType is used on the raw element.
    val dataElement = Json.parseToJsonElement(this).jsonObject["data"]
    val jsonArray = dataElement as? JsonArray
    // An empty data array carries no type, so it is guessed from the Data class
    val type = if (jsonArray?.size == 0) {
        TypeExtractor.guessType(Data::class)
    } else {
        TypeExtractor.findType(dataElement)
    } ?: TypeExtractor.guessType(Model::class)
    // The type is chosen in three steps. An empty array uses the guess from Data; otherwise
    // findType reads the type from the elements. If the chosen step gives null, the guess from
    // Model is used, so, for example, "data": [] with no guess for Data ends up typed from Model.
    val discriminator = JsonApiListDiscriminator(
        type = type, rootLinks = rootLinks, resourceObjectLinks = resourceObjectLinks, relationshipLinks = relationshipLinks,
        rootMeta = rootMeta, resourceObjectMeta = resourceObjectMeta, relationshipMeta = relationshipMeta, rootErrors = rootErrors,
    )
    val injectedJson = discriminator.inject(Json.parseToJsonElement(this)).toString()
    // As in the single-resource decoder, this cast checks only the JsonApiXList class, because its
    // type arguments are erased.
    return format.decodeFromString(PolymorphicSerializer(JsonApiXList::class), injectedJson) as JsonApiXList<Data, Model>
}
