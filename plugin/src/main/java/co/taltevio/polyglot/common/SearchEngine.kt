/*
 * Filters projects by name and translations by key or value, with a substring match that ignores
 * case. An empty query matches every item.
 */
package co.taltevio.polyglot.common

import co.taltevio.polyglot.Polyglot

/**
 * Finds what a typed query names, ignoring case.
 */
internal object SearchEngine {
    /**
     * A null name counts as empty, so it matches only an empty query.
     */
    fun searchProjects(projects: List<Polyglot.Project>, query: String) =
        projects.filter { it.name.orEmpty().contains(query, ignoreCase = true) }

    fun searchTranslations(translations: List<Polyglot.Translation>, query: String) =
        translations.filter {
            it.key.value.contains(query, ignoreCase = true) || it.value?.value.orEmpty().contains(query, ignoreCase = true)
        }
}
