package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.annotations.HasOne
import com.taltevio.jsonapix.annotations.JsonApiX
import com.taltevio.jsonapix.core.JsonApiModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Project network model
 */
@Serializable
@JsonApiX(type = "projects")
data class Project(
    var description: String? = null,
    var name: String? = null,
    var token: String? = null,
    @SerialName("updated_at")
    var updatedAt: String? = null,

    @HasOne(type = "languages")
    @SerialName("default_language")
    var defaultLanguage: Language? = null,
) : JsonApiModel()
