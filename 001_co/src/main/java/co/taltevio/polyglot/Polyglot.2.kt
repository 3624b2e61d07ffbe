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

import com.taltevio.jsonapix.core.resources.DefaultError

@Suppress("LargeClass")
object Polyglot {

    fun init() {
        PolyglotLogger.initialize()
        PolyglotConfig.loadConfig()
    }

    data class Project(
        val id: Id,
        val name: String,
        val description: String,
        val token: String,
        val updatedAt: String,
        val defaultLanguageId: Language.Id,
    ) {
        @JvmInline
        value class Id(val value: String)

        override fun toString(): String = name
    }

    data class ProjectConfig(
        val id: Project.Id,
        val name: String,
        val updatedAt: String?,
        val module: String,
        val src: String,
    )

    data class Language(
        val id: Id,
        val name: String,
        val locale: String,
    ) {
        @JvmInline
        value class Id(val value: String)

        override fun toString(): String = name
    }

    data class Translation(
        val id: Id,
        val value: Value,
        val key: Key,
        val language: Language,
    ) {
        @JvmInline
        value class Id(val value: String)

        @JvmInline
        value class Value(val value: String)

        data class Key(
            val id: String,
            val key: String,
        ) {
            /**
             * Computed once when the key is built, so it stays in step with key only because data
             * classes are immutable.
             */
            val variables: List<Variable> = key.extractVariables()
        }

        /**
         * Prints the key, then the language and value on an indented line.
         */
        override fun toString(): String = "${key.key}\n\t${language.name}: $value\n"
    }

    data class Variable(
        val name: Name,
        val description: Description,
        val type: String,
    ) {
        @JvmInline
        value class Name(val value: String)

        @JvmInline
        value class Description(val value: String)

        /**
         * Only the exact word "optional" in any letter case marks a variable as optional; any
         * other description makes it required.
         */
        val optional: Boolean
            get() = description.value.equals("optional", ignoreCase = true)

        /**
         * A variable is nullable when marked optional or when its type reports itself optional.
         */
        val nullable: Boolean
            get() = optional || type.isOptional()

        /**
         * Uses the pattern compiled from the type when there is one, else one built from the
         * variable name; "$1" and "\$" stay literal in the pattern text.
         */
        val find: Regex
            get() = (type.compileRegex() ?: "%$1.${name.value}\$.*?s".compileRegex()).toRegex()

        override fun toString(): String = "$name: $type"
    }

    data class Error(val title: String, val detail: String) {
        override fun toString(): String = "$title -> $detail"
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
    locale = requireNotNull(locale),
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
