package co.taltevio.polyglot.data.network.models

/**
 * One downloaded page: its items and, when the response carried it, where it stands among the
 * pages.
 */
data class PaginatedList<T>(
    val items: List<T>,
    val pagination: Pagination?
)

/**
 * The 1-based number of a page and the number of pages the server reports.
 */
data class Pagination(
    val page: Int,
    val totalPages: Int
)

/**
 * The meta's currentPage becomes page. For example, currentPage 2 and totalPages 5 give
 * Pagination(2, 5).
 */
fun <T> PageMeta.toPaginatedList(items: List<T>): PaginatedList<T> =
    PaginatedList(items, Pagination(page = currentPage, totalPages = totalPages))
