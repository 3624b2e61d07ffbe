/*
 * A serializable JSON:API attributes object for a language, with a nullable locale and name and a
 * factory that builds it from a Language.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.Attributes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Attributes representation of a Language.
 *
 * Used for JSONAPI decoding/encoding.
 */
@SerialName("Attributes_languages")
@Serializable
public data class Attributes_Language(
    @SerialName("locale")
    var locale: String? = null,

    @SerialName("name")
    var name: String? = null
) : Attributes {

    public companion object {

        public fun fromOriginalObject(
            originalObject: Language
        ): Attributes_Language {
            // Only locale and name are read from the Language, so the result holds just those two
            // values.
            return Attributes_Language(
                locale = originalObject.locale,
                name = originalObject.name
            )
        }
    }
}
