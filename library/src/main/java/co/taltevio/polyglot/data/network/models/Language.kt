package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.annotations.JsonApiX
import com.taltevio.jsonapix.core.JsonApiModel
import kotlinx.serialization.Serializable

/**
 * Language network model
 */
@Serializable
@JsonApiX(type = "languages")
data class Language(
    var name: String? = null,
    var locale: String? = null,
) : JsonApiModel()
