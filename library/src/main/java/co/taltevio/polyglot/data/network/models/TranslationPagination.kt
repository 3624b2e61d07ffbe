/*
 * Pairs one page of translations with optional pagination data.
 */
package co.taltevio.polyglot.data.network.models

data class TranslationPagination(
    val translations: List<Translation>,
    val pagination: Pagination?
)
