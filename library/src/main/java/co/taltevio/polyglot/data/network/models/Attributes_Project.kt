/*
 * Holds a Project's four scalar fields as the attributes object of a JSON:API resource, each
 * stored under its SerialName. fromOriginalObject builds one from a Project.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.Attributes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Attributes representation of a Project.
 *
 * Used for JSONAPI decoding/encoding.
 */
@SerialName("Attributes_projects")
@Serializable
data class Attributes_Project(
    @SerialName("description")
    var description: String? = null,

    @SerialName("name")
    var name: String? = null,

    @SerialName("token")
    var token: String? = null,

    @SerialName("updated_at")
    var updatedAt: String? = null
) : Attributes {
    companion object {
        /**
         * Copies description, name, token and updatedAt. defaultLanguage is a HasOne relationship
         * on Project, so it is left out of the attributes.
         */
        fun fromOriginalObject(originalObject: Project): Attributes_Project =
            Attributes_Project(
                description = originalObject.description,
                name = originalObject.name,
                token = originalObject.token,
                updatedAt = originalObject.updatedAt
            )
    }
}
