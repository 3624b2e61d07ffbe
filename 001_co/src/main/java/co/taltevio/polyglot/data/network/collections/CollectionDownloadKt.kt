package co.taltevio.polyglot.data.network.collections

import co.taltevio.polyglot.MAX_ITEMS_PER_PAGE
import co.taltevio.polyglot.PolyglotException
import co.taltevio.polyglot.data.network.models.PaginatedList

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
