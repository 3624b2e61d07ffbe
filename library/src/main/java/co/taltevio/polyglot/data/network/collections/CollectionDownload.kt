package co.taltevio.polyglot.data.network.collections

import co.taltevio.polyglot.MAX_ITEMS_PER_PAGE
import co.taltevio.polyglot.PolyglotException
import co.taltevio.polyglot.data.network.models.PaginatedList

/**
 * Provides an interactor for paginated list. The amount of pages downloaded can depend on the
 * strategy that is used.
 */
public sealed interface CollectionDownload {

    /**
     * Downloads all available translations.
     */
    public fun <T : Any> downloadAll(
        interactor: PageInteractor<T>
    ): List<T>

    /**
     * Sequential pagination download strategy downloads pages in series.
     */
    public object Sequential : CollectionDownload {

        // Pages are 1-based and fetched one by one until the first empty page.
        override fun <T : Any> downloadAll(
            interactor: PageInteractor<T>
        ): List<T> = downloadSerial(interactor, 1)
    }

    /**
     * Pagination download which fetches one page and based on that fetched page downloads the
     * rest of the pages in parallel.
     */
    public object Parallel : CollectionDownload {

        override fun <T : Any> downloadAll(interactor: PageInteractor<T>): List<T> {
            // Only a failure on this first request is wrapped in PolyglotException; failures on
            // later pages propagate as thrown.
            val firstPageItems = downloadFirstPage(interactor)
            val pagination = firstPageItems.pagination
            // First-page items always come first. With pagination metadata, page=1 and
            // totalPages=5 fetch pages 2..4 in parallel, then 5 onward serially. Without metadata,
            // pages are fetched serially from 2.
            return firstPageItems.items + if (pagination != null) {
                downloadParallel(
                    interactor = interactor,
                    pageCount = pagination.totalPages,
                    pageOffset = pagination.page + 1
                )
            } else {
                downloadSerial(
                    interactor = interactor,
                    pageOffset = 2
                )
            }
        }
    }

    /**
     * Interactor which handles each pagination step.
     */
    public fun interface PageInteractor<T> {

        /**
         * Invokes [PaginatedList] call which contains the list of items, pagination and should
         * contain some metadata about the responses.
         */
        public operator fun invoke(currentPage: Int, pageSize: Int): PaginatedList<T>
    }
}

/**
 * Defaults to sequential download.
 */
public fun <T : Any> downloadAll(
    isParallel: Boolean = false,
    pager: (page: Int, pageSize: Int) -> PaginatedList<T>
): List<T> {
    return if (isParallel) {
        downloadAllParallel(pager)
    } else {
        downloadAllSequential(pager)
    }
}

public fun <T : Any> downloadAllSequential(
    pager: (page: Int, pageSize: Int) -> PaginatedList<T>
): List<T> {
    return CollectionDownload.Sequential.downloadAll {
            currentPage, pageSize ->
        pager(currentPage, pageSize)
    }
}

public fun <T : Any> downloadAllParallel(
    pager: (page: Int, pageSize: Int) -> PaginatedList<T>
): List<T> {
    return CollectionDownload.Parallel.downloadAll {
            currentPage, pageSize ->
        pager(currentPage, pageSize)
    }
}

/**
 * Downloads the pages from [pageOffset] until [pageCount] on multiple threads, then continues
 * downloading the remaining pages one at the time.
 */
internal fun <T : Any> downloadParallel(
    interactor: CollectionDownload.PageInteractor<T>,
    pageCount: Int,
    pageOffset: Int
): List<T> {
    // Parallel results are appended in completion order, so items from pages 2..4 can appear in
    // any page order.
    val allTranslations = arrayListOf<T>()

    (pageOffset until pageCount)
        .toList()
        .parallelStream()
        .forEach {
            val page = interactor.invoke(it, MAX_ITEMS_PER_PAGE)
            val translations = page.items
            // The parallel stream adds from several threads, so writes to the shared list must be
            // serialized.
            synchronized(allTranslations) {
                allTranslations.addAll(translations)
            }
        }

    // The range above excludes pageCount, so the serial pass starts there and continues until an
    // empty page, also picking up pages beyond the reported total. If pageCount is below
    // pageOffset, nothing runs in parallel and the serial pass starts at pageOffset.
    return allTranslations + downloadSerial(
        interactor = interactor,
        pageOffset = pageCount.coerceAtLeast(pageOffset)
    )
}

/**
 * Downloads translations on one page one at the time.
 */
internal fun <T : Any> downloadSerial(
    interactor: CollectionDownload.PageInteractor<T>,
    pageOffset: Int
): List<T> {
    var currentPage = pageOffset
    val allTranslations = arrayListOf<T>()
    while (true) {
        // A null or empty page ends the loop, so one extra request is always made past the last
        // non-empty page.
        val translations = interactor.invoke(currentPage++, MAX_ITEMS_PER_PAGE).items
        if (translations.isNullOrEmpty()) {
            break
        }
        allTranslations.addAll(translations)
    }
    return allTranslations
}

@Suppress("TooGenericExceptionCaught")
internal fun <T : Any> downloadFirstPage(
    interactor: CollectionDownload.PageInteractor<T>
) = try {
    interactor.invoke(1, MAX_ITEMS_PER_PAGE)
} catch (error: Throwable) {
    // Every Throwable from the first request, including Errors, is rethrown as PolyglotException.
    throw PolyglotException("\nError fetching pagination items", error)
}
