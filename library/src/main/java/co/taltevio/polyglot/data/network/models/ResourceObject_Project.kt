package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.Meta
import com.taltevio.jsonapix.core.resources.ResourceIdentifier
import com.taltevio.jsonapix.core.resources.ResourceObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable resource for the "projects" type; a missing type or id in the data defaults to
 * "projects" and "0", and original turns it into a Project.
 */
@Suppress("ClassName")
@Serializable
@SerialName("ResourceObject_projects")
public class ResourceObject_Project(
    public override val type: String = "projects",
    public override val id: String = "0",
    public override val attributes: Attributes_Project? = null,
    public override val relationships: Relationships_Project? = null,
    public override val links: DefaultLinks? = null,
    public val meta: Meta? = null,
) : ResourceObject<Project> {
    /**
     * Any null attributes field becomes null on the Project, and the default language is resolved
     * only from the included list.
     */
    public override fun original(included: List<ResourceObject<*>>?): Project {
        val original = Project(
            description = attributes?.description,
            name = attributes?.name,
            token = attributes?.token,
            updatedAt = attributes?.updatedAt,
            defaultLanguage = relationships?.let {
                    // The default language is the first included object whose type and id equal
                    // the relationship's identifier; with no relationships, no included list or no
                    // match it stays null.
                    rs ->
                included?.firstOrNull { o -> rs.defaultLanguage?.data == ResourceIdentifier(o.type, o.id) }?.let {
                        // The matched object's original must be a Language, or the cast throws.
                        o ->
                    o.original(included) as Language
                }
            },
        )

        // The type and id are copied from this resource object.
        original.type = this.type
        original.id = this.id
        return original
    }
}
