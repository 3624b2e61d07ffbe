/*
 * Holds a Translation's value as the attributes object of a JSON:API resource, serialized under
 * "value".
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.Attributes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Attributes representation of a Translation.
 *
 * Used for JSONAPI decoding/encoding.
 */
@SerialName("Attributes_translations")
@Serializable
data class Attributes_Translation(
    @SerialName("value")
    var value: String? = null
) : Attributes {
    companion object {
        /**
         * Copies only value, and a null value stays null.
         */
        fun fromOriginalObject(originalObject: Translation): Attributes_Translation =
            Attributes_Translation(
                value = originalObject.value
            )
    }
}
