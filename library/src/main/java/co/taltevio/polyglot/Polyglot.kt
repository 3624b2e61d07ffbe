package co.taltevio.polyglot

import co.taltevio.polyglot.data.config.ProjectConfig
import co.taltevio.polyglot.data.network.models.Language
import co.taltevio.polyglot.data.network.models.LanguageItem
import co.taltevio.polyglot.data.network.models.LanguageModel
import co.taltevio.polyglot.data.network.models.Project
import co.taltevio.polyglot.data.network.models.ProjectItem
import co.taltevio.polyglot.data.network.models.ProjectModel
import co.taltevio.polyglot.data.network.models.Translation
import co.taltevio.polyglot.data.network.models.TranslationItem
import co.taltevio.polyglot.data.network.models.TranslationKey
import co.taltevio.polyglot.data.network.models.TranslationKeyItem
import co.taltevio.polyglot.data.network.models.TranslationKeyModel
import co.taltevio.polyglot.data.network.models.TranslationModel
import co.taltevio.polyglot.utils.parseLocale
import com.taltevio.jsonapix.core.resources.DefaultError
import java.util.Locale
import kotlin.jvm.JvmInline

/**
 * Groups the domain models used by Polyglot: projects, their configurations, languages,
 * translations and errors.
 */
abstract class Polyglot {
    /**
     * Represents the configuration for a project in Polyglot. This includes metadata related to the project,
     * its module, and localization details.
     *
     * @property id A unique identifier for the project.
     * @property name The name of the project.
     * @property updatedAt The timestamp of the last update to the project. Can be null if not available.
     * @property module The module associated with the project, indicating its context or purpose.
     * @property src The source of the project's configuration or resources.
     */
    data class ProjectConfig(
        val id: Project.Id,
        val name: String,
        val updatedAt: String?,
        val module: String,
        val src: String,
    )

    /**
     * Represents a project with its associated metadata and configuration details.
     *
     * @property id Unique identifier for the project. This value is optional.
     * @property name The name of the project. This value is optional.
     * @property description A description providing additional details about the project. This value is optional.
     * @property token A token associated with the project. This value is optional.
     * @property updatedAt The timestamp indicating when the project was last updated. This value is optional.
     * @property defaultLanguageId The unique identifier for the default language associated with the project.
     */
    data class Project(
        val id: Id? = null,
        val name: String?,
        val description: String?,
        val token: String?,
        val updatedAt: String?,
        val defaultLanguageId: Language.Id,
    ) {

        /**
         * Represents a unique identifier for a project in the Polyglot system.
         *
         * This class is declared as an inline value class, optimizing for performance
         * by avoiding unnecessary heap allocations where possible.
         *
         * @property value The raw string value of the ID.
         */
        @JvmInline
        value class Id(
            val value: String
        ) {
            /**
             * Returns the raw id string, so the id can be placed directly in paths or messages
             * without a class-name wrapper around it.
             */
            override fun toString() = this.value
        }
    }

    /**
     * Represents the location of a Polyglot file.
     *
     * This class is declared as an inline value class, optimizing for performance
     * by avoiding unnecessary heap allocations where possible.
     *
     * @property value The path or URI of the Polyglot file.
     */
    @JvmInline
    value class PolyglotFileLocation(
        val value: String
    )

    /**
     * Represents a language supported by the system.
     *
     * @property id The unique identifier for the language.
     * @property name The name of the language.
     * @property localeTag The tag representing the locale.
     */
    data class Language(
        val id: Id,
        val name: String,
        private val localeTag: String,
    ) : Comparable<Language> {

        /**
         * Returns the corresponding `Locale` object based on the locale tag.
         */
        val locale = parseLocale(localeTag)

        /**
         * Represents the unique identifier of a language supported by the system as inline value class.
         *
         * @property value The raw string value of the language ID.
         */
        @JvmInline
        value class Id(
            val value: String
        )

        /**
         * Compares two `Language` objects based on their names in a case-insensitive manner.
         *
         * This method is useful for sorting languages, for example in UI components.
         *
         * @param other The other `Language` object to compare against.
         * @return Negative integer if this language's name is less; zero if equal; positive integer if greater.
         */
        override fun compareTo(other: Language) =
            name.lowercase(Locale.getDefault())
                .compareTo(other.name.lowercase(Locale.getDefault()))

        /**
         * Checks equality between two `Language` objects based solely on their `id`.
         * This ensures that two languages with the same `id` are considered equal.
         *
         * @param other The object to compare with.
         * @return `true` if both objects are of type `Language` and have the same `id`, otherwise `false`.
         */
        override fun equals(other: Any?): Boolean {
            // A reference match short-circuits the id comparison below.
            if (this === other) return true
            if (other !is Language) return false

            // Only the id is compared, so languages that differ in name or locale tag but share an
            // id are equal. This keeps equals consistent with hashCode, which also uses only the
            // id.
            if (id != other.id) return false

            return true
        }

        /**
         * Returns the hash code for the `Language` object based on its `id`.
         *
         * @return Hash code of the `id`.
         */
        override fun hashCode(): Int {
            // Hashing only the id matches equals; adding name or locale here would let equal
            // languages hash differently and break hash-based collections.
            return id.hashCode()
        }

        override fun toString(): String = name
    }

    /**
     * Represents a translation entity in the application domain.
     *
     * @property id The unique identifier of the translation. Can be null.
     * @property value The translation's value. Can be null.
     * @property key The unique key for the translation.
     * @property language The language of the translation.
     * @property languageId The unique identifier for the translation's language.
     */
    data class Translation(
        val id: Id? = null,
        val value: Value?,
        val key: Key,
        val language: Language,
    ) {
        /**
         * Copied from the language at construction time, so it always matches language.id; it is a
         * body property and therefore takes no part in the generated copy or componentN functions.
         */
        val languageId: Language.Id = language.id

        /**
         * Represents the unique identifier of a translation supported by the system as inline value class.
         *
         * @property value The raw string value of the translation ID.
         */
        @JvmInline
        value class Id(val value: String) {
            // Printed bare, as the id users type back in.
            override fun toString() = value
        }

        /**
         * Represents the translation value.
         *
         * @property value The raw string value of the translation.
         */
        @JvmInline
        value class Value(val value: String) {
            override fun toString() = value
        }

        /**
         * Represents a key for a translation entity.
         *
         * This key consists of an identifier and its associated value.
         *
         * @property id The unique identifier of the key.
         * @property value The value or string representation of the key.
         */
        data class Key(
            val id: String,
            val value: String,
        ) {
            override fun toString() = value
        }

        /**
         * Returns string representation of `Translation`.
         *
         * @return The string representation of the translation's value, or "null" if there is none.
         */
        override fun toString() = "$value"

        /**
         * Checks equality between two `Translation` objects based solely on their `id`.
         * This ensures that two translations with the same `id` are considered equal.
         *
         * @param other The object to compare with.
         * @return `true` if both objects are of type `Translation` and have the same `id`, otherwise `false`.
         */
        override fun equals(other: Any?): Boolean {
            // A reference match short-circuits the id comparison below.
            if (this === other) return true
            if (other !is Translation) return false

            // Only the id is compared, so two translations with different values, keys or
            // languages but the same id are equal. This overrides the data-class equality that
            // would have compared every constructor property.
            if (id != other.id) return false

            return true
        }

        /**
         * Returns the hash code for the `Translation` object based on its `id`.
         *
         * @return Hash code of the `id`.
         */
        override fun hashCode(): Int {
            // A translation with no id hashes to 0, so every unsaved translation lands in the same
            // hash bucket; equals also treats any two id-less translations as equal, so a set
            // keeps only one of them even when keys, values or languages differ.
            return id?.hashCode() ?: 0
        }
    }

    /**
     * Represents an error item with a title and associated error details.
     *
     * This class is typically used to represent errors in the Polyglot system.
     *
     * @property title A concise title or summary of the error.
     * @property details Additional error details providing more context or explanation. Can be null.
     */
    data class Error(
        val title: String,
        val details: String?,
    ) {
        /**
         * When details is null the output reads "title (null)", because string templates render a
         * null as the text "null".
         */
        override fun toString() = "$title ($details)"
    }
}

/**
 * Throws IllegalArgumentException when the id or the default language id is missing, so a project
 * without a default language cannot be mapped.
 */
fun Project.toModel(): Polyglot.Project = Polyglot.Project(
    id = Polyglot.Project.Id(requireNotNull(id())),
    name = name,
    description = description,
    token = token,
    updatedAt = updatedAt,
    defaultLanguageId = Polyglot.Language.Id(requireNotNull(defaultLanguage?.id())),
)

fun ProjectModel.toModel(): Polyglot.Project = data.toModel()

fun ProjectItem.toModel(): Polyglot.Project = data.toModel()

fun Language.toModel(): Polyglot.Language = Polyglot.Language(
    id = Polyglot.Language.Id(requireNotNull(id())),
    name = requireNotNull(name),
    localeTag = requireNotNull(locale),
)

fun LanguageModel.toModel(): Polyglot.Language = data.toModel()

fun LanguageItem.toModel(): Polyglot.Language = data.toModel()

/**
 * Throws when the project name, module or source folder is absent; lastUpdated may stay null.
 */
fun ProjectConfig.toModel(): Polyglot.ProjectConfig = Polyglot.ProjectConfig(
    id = Polyglot.Project.Id(projectId),
    name = requireNotNull(projectName),
    updatedAt = lastUpdated,
    module = requireNotNull(projectInfo?.module),
    src = requireNotNull(projectInfo?.sourceFolder),
)

/**
 * Arguments are positional, so this order must match the ProjectConfig constructor; swapping name
 * and id still compiles as both are strings.
 */
fun Polyglot.ProjectConfig.fromModel(): ProjectConfig = ProjectConfig(name, id.value, module, src, updatedAt)

/**
 * Throws when the translation carries no key; use the overload taking a key when the key is
 * already known.
 */
fun Translation.toModel(): Polyglot.Translation =
    toModel(TranslationKeyModel(getTranslationKeyOrThrow()).toTranslationKey())

// Builds the domain translation with an already resolved key
private fun Translation.toModel(key: Polyglot.Translation.Key): Polyglot.Translation = Polyglot.Translation(
    id = Polyglot.Translation.Id(requireNotNull(id())),
    value = Polyglot.Translation.Value(requireNotNull(value)),
    key = key,
    language = LanguageModel(requireNotNull(language)).toModel(),
)

fun TranslationItem.toModel(): Polyglot.Translation = data.toModel()

fun TranslationModel.toModel(): Polyglot.Translation = data.toModel()

fun TranslationModel.toModel(key: Polyglot.Translation.Key): Polyglot.Translation = data.toModel(key)

fun TranslationKeyModel.toTranslationKey(): Polyglot.Translation.Key = Polyglot.Translation.Key(
    requireNotNull(data.id()),
    requireNotNull(data.key),
)

fun TranslationKeyItem.toModel(): Polyglot.Translation.Key = Polyglot.Translation.Key(
    requireNotNull(data.id()),
    requireNotNull(data.key),
)

/**
 * Resolves the key once and shares it across every translation, instead of looking it up per
 * translation; a null translation list yields an empty list.
 */
fun TranslationKey.toTranslations(): List<Polyglot.Translation> {
    val key = TranslationKeyModel(this).toTranslationKey()
    return translations?.map { TranslationModel(it).toModel(key) } ?: emptyList()
}

/**
 * Missing titles or details become empty strings, so every error has printable text.
 */
fun List<DefaultError>.toModel(): List<Polyglot.Error> = map {
    Polyglot.Error(it.title ?: "", it.detail ?: "")
}
