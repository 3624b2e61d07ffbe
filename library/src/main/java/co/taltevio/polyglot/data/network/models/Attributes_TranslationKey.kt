/*
 * Serializable attributes of a translation key resource, built from a TranslationKey by copying
 * its key.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.Attributes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Attributes_translation_keys")
data class Attributes_TranslationKey(
    @SerialName("name")
    var key: String? = null
) : Attributes {
    companion object {
        fun fromOriginalObject(originalObject: TranslationKey): Attributes_TranslationKey =
            Attributes_TranslationKey(
                key = originalObject.key
            )
    }
}
