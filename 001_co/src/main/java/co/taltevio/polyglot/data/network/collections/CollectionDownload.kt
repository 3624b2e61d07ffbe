package co.taltevio.polyglot.data.network.collections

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
