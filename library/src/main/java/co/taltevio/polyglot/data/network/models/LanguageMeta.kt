/*
 * Serializable meta holding a single included flag, registered for the translations and projects
 * resource types with relationships placement.
 */
package co.taltevio.polyglot.data.network.models

import com.taltevio.jsonapix.annotations.JsonApiXMeta
import com.taltevio.jsonapix.annotations.JsonApiXMetaList
import com.taltevio.jsonapix.annotations.MetaPlacementStrategy
import com.taltevio.jsonapix.core.resources.Meta
import kotlinx.serialization.Serializable

@Serializable
@JsonApiXMetaList(
    arrayOf(
        JsonApiXMeta(type = "translations", placementStrategy = MetaPlacementStrategy.RELATIONSHIPS),
        JsonApiXMeta(type = "projects", placementStrategy = MetaPlacementStrategy.RELATIONSHIPS)
    )
)
/**
 * The included flag is the only field, so meta decoded through this class keeps nothing else from
 * the JSON.
 */
data class LanguageMeta(val included: Boolean) : Meta
