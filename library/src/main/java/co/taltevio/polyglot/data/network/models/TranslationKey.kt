/*
 * Declares the translation key model, serialized with kotlinx.serialization, with an optional
 * project and an optional list of translations.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.annotations.HasMany
import com.taltevio.jsonapix.annotations.HasOne
import com.taltevio.jsonapix.annotations.JsonApiX
import com.taltevio.jsonapix.core.JsonApiModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@JsonApiX(type = "translation_keys")
data class TranslationKey(
    @SerialName("name") var key: String? = null,
    @HasOne(type = "projects") var project: Project? = null,
    @HasMany(type = "translations") var translations: List<Translation>? = null,
) : JsonApiModel() {

    /**
     * Returns the key name, or "noname" when key is null.
     */
    override fun toString(): String = key ?: "noname"
}
