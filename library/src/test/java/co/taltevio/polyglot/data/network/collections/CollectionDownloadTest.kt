/*
 * Tests downloadAll and downloadAllParallel with a fake pager. Pages 1 to filled hold two items
 * each, and later pages are empty. The pager records each page number it is asked for, so the
 * tests can check the requests as well as the items. The list is synchronized, so concurrent calls
 * can append to it.
 */
package co.taltevio.polyglot.data.network.collections

import co.taltevio.polyglot.PolyglotException
import co.taltevio.polyglot.data.network.models.PaginatedList
import co.taltevio.polyglot.data.network.models.Pagination
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.util.Collections

class CollectionDownloadTest {
    /**
     * Synchronized, so concurrent pager calls can append safely.
     */
    private val requested: MutableList<Int> = Collections.synchronizedList(mutableListOf())

    /**
     * Pages 1..[filled] hold two items each; later pages are empty.
     */
    private fun pager(filled: Int, totalPages: Int?) = { page: Int, _: Int ->
        requested += page
        val items = if (page <= filled) listOf("$page.a", "$page.b") else emptyList()
        PaginatedList(items, totalPages?.let { Pagination(page, it) })
    }

    /**
     * For 1..2 this gives 1.a, 1.b, 2.a, 2.b, matching what the pager returns.
     */
    private fun itemsOf(pages: IntRange) = pages.flatMap { listOf("$it.a", "$it.b") }

    @Test
    fun `sequential download fetches pages in order until an empty one`() {
        assertEquals(itemsOf(1..3), downloadAll(isParallel = false, pager = pager(filled = 3, totalPages = 3)))
        // Page 4 is empty and ends the loop, so four pages are requested for three filled ones.
        assertEquals(listOf(1, 2, 3, 4), requested)
    }

    @Test
    fun `parallel download puts the first page first and fetches every page once`() {
        val items = downloadAll(isParallel = true, pager = pager(filled = 5, totalPages = 5))

        assertEquals(itemsOf(1..1), items.take(2))
        assertEquals(itemsOf(1..5).toSet(), items.toSet())
        assertEquals(10, items.size)
        // Pages 1 to 6 are each requested once. Beyond page 1, only the set of items is checked,
        // because the order of later pages is not fixed.
        assertEquals((1..6).toList(), requested.sorted())
    }

    @Test
    fun `parallel download without pagination goes on page by page`() {
        // With no Pagination, the parallel download behaves like the sequential one and stops at
        // the first empty page.
        assertEquals(itemsOf(1..3), downloadAll(isParallel = true, pager = pager(filled = 3, totalPages = null)))
        assertEquals(listOf(1, 2, 3, 4), requested)
    }

    @Test
    fun `a failure on the first page is wrapped, a later one is not`() {
        val cause = IllegalStateException("offline")
        // A failure on page 1 comes back as a PolyglotException whose cause is the original error.
        val first = assertThrows<PolyglotException> { downloadAllParallel<String> { _, _ -> throw cause } }
        assertSame(cause, first.cause)

        assertThrows<IllegalStateException> {
            // Page 1 succeeds and reports three pages, so the failure of a later page is rethrown
            // as it is.
            downloadAllParallel { page, _ -> if (page == 1) PaginatedList(listOf("1"), Pagination(1, 3)) else throw cause }
        }
    }
}
