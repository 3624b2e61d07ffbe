// Stand-in for the maker's JSON:API runtime (com.taltevio.jsonapix), written from what the
// generated files in library call; the real library is not fetched.
package com.taltevio.jsonapix.annotations

/**
 * Marks a network model as the JSON:API resource [type]; read at run time by TypeExtractor.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonApiX(val type: String)

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class HasOne(val type: String)

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class HasMany(val type: String)

enum class MetaPlacementStrategy { ROOT, RELATIONSHIPS }

annotation class JsonApiXMeta(
    val type: String,
    val placementStrategy: MetaPlacementStrategy = MetaPlacementStrategy.ROOT,
)

@Target(AnnotationTarget.CLASS)
annotation class JsonApiXMetaList(val value: Array<JsonApiXMeta>)
