/*
 * Maps a JSON:API languages resource onto a Language model: serialization fills the fields, and
 * original() builds a Language from the name and locale attributes, then copies type and id onto
 * it.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta
import com.taltevio.jsonapix.core.resources.Relationships
import com.taltevio.jsonapix.core.resources.ResourceObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Missing type or id keys fall back to "languages" and "0"; relationships is transient, so
 * serialization skips it.
 */
@Serializable
@SerialName("ResourceObject_languages")
class ResourceObject_Language(
    @SerialName("type")
    override val type: String = "languages",
    @SerialName("id")
    override val id: String = "0",
    @SerialName("attributes")
    override val attributes: Attributes_Language? = null,
    @Transient
    override val relationships: Relationships? = null,
    @SerialName("links")
    override val links: DefaultLinks? = null,
    @SerialName("meta")
    val meta: Meta? = null,
) : ResourceObject<Language> {
    /**
     * The included list is not read; null attributes give a Language whose name and locale are
     * null.
     */
    override fun original(included: List<ResourceObject<*>>?): Language {
        return Language(attributes?.name, attributes?.locale).apply {
            type = this@ResourceObject_Language.type
            id = this@ResourceObject_Language.id
        }
    }
}
