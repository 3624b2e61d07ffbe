/*
 * Maps a JSON:API "translations" resource that holds a text value and to-one links to its
 * translation key and language. Equality and hashing combine the base model's result with the
 * resource id.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.annotations.HasOne
import com.taltevio.jsonapix.annotations.JsonApiX
import com.taltevio.jsonapix.core.JsonApiModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Translation network model
 */
@Serializable
@JsonApiX(
    type = "translations"
)
data class Translation(
    var value: String? = null,

    @HasOne(type = "translation_keys")
    @SerialName("translation_key")
    var translationKey: TranslationKey? = null,

    @HasOne(type = "languages")
    var language: Language? = null,
) : JsonApiModel() {

    /**
     * Gives callers a non-null key or throws IllegalArgumentException when parsing left the
     * relationship empty.
     */
    fun getTranslationKeyOrThrow(): TranslationKey {
        return translationKey
            ?: throw IllegalArgumentException("Trying to fetch translation key that is null. JsonApi library failed to load it from response.");
    }
    fun getLanguageId(): String? {
        return language?.id()
    }

    override fun toString(): String {
        // A null value prints as an empty string.
        return value ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Equality needs both the base check and matching ids; value and relationships are
        // ignored.
        if (!super.equals(other)) return false

        other as Translation

        if (id() != other.id()) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Folds the id into the base hash, so equal instances hash alike.
        result = 31 * result + (id()?.hashCode() ?: 0)
        return result
    }
}
