/*
 * Wraps ApiService in blocking calls that return the library's Polyglot models instead of network
 * models. List reads hand a page lambda to downloadAll or downloadAllParallel, which call it with
 * a page number and size. Each call executes the request, requires the response's rootMeta, maps
 * that page's data and builds a paginated list from the meta. Single reads and writes run one
 * request and convert its body, with failures surfacing through executeAndGetBodyOrThrow.
 * saveTranslation chooses between update and create by whether the translation already has an id.
 */
package co.taltevio.polyglot.data.network

import co.taltevio.polyglot.Polyglot
import co.taltevio.polyglot.toModel
import co.taltevio.polyglot.toTranslationKey
import co.taltevio.polyglot.toTranslations
import co.taltevio.polyglot.data.network.collections.downloadAll
import co.taltevio.polyglot.data.network.collections.downloadAllParallel
import co.taltevio.polyglot.data.network.models.Language
import co.taltevio.polyglot.data.network.models.Project
import co.taltevio.polyglot.data.network.models.Translation
import co.taltevio.polyglot.data.network.models.TranslationKey
import co.taltevio.polyglot.data.network.models.TranslationKeyModel
import co.taltevio.polyglot.data.network.models.TranslationModel
import co.taltevio.polyglot.data.network.models.toPaginatedList

internal class PolyglotService(private val apiService: ApiService) {

    fun getAllLanguages(projectId: Polyglot.Project.Id): List<Polyglot.Language> {
        // requireNotNull throws IllegalArgumentException when a page arrives without rootMeta,
        // because toPaginatedList is built from that meta.
        return downloadAll { currentPage, pageSize ->
            apiService.getLanguages(projectId.value, currentPage, pageSize)
                .executeAndGetBodyOrThrow()
                .let { languageList ->
                    val pageMeta = requireNotNull(languageList.rootMeta)
                    // Language and project entries are wrapped one level deeper, so each entry's
                    // inner data is converted; key and translation entries are converted directly.
                    val languages = languageList.data.map { it.data.toModel() }
                    pageMeta.toPaginatedList(languages)
                }
        }
    }

    fun getAllProjects(): List<Polyglot.Project> {
        return downloadAll { currentPage, pageSize ->
            apiService.getProjects(currentPage, pageSize)
                .executeAndGetBodyOrThrow()
                .let { projectList ->
                    val pageMeta = requireNotNull(projectList.rootMeta)
                    val projects = projectList.data.map { it.data.toModel() }
                    pageMeta.toPaginatedList(projects)
                }
        }
    }

    fun getProject(projectId: Polyglot.Project.Id): Polyglot.Project {
        return apiService.getProject(projectId.value)
            .executeAndGetBodyOrThrow()
            .toModel()
    }

    fun createTranslationKey(projectId: Polyglot.Project.Id, key: String): Polyglot.Translation.Key {
        return apiService.createTranslationKey(
            TranslationKeyModel(
                TranslationKey(
                    key = key,
                    project = Project().apply {
                        // The project is sent as an otherwise empty Project that carries only the
                        // id.
                        id = projectId.value
                    }
                )
            )
        )
            .executeAndGetBodyOrThrow()
            .toTranslationKey()
    }

    fun getAllTranslationKeys(projectId: Polyglot.Project.Id): List<Polyglot.Translation.Key> {
        return downloadAll { currentPage, pageSize ->
            apiService.getTranslationKeysForProject(projectId.value, currentPage, pageSize)
                .executeAndGetBodyOrThrow()
                .let { translationKeyList ->
                    val pageMeta = requireNotNull(translationKeyList.rootMeta)
                    val translationKeys = translationKeyList.data.map { it.toModel() }
                    pageMeta.toPaginatedList(translationKeys)
                }
        }
    }

    fun getAllTranslationKeysWithTranslations(projectId: Polyglot.Project.Id): List<Polyglot.Translation> {
        // Pages here count keys, but flatMap expands each key into its translations, so a page's
        // list length differs from pageSize; for example, 2 keys with 3 translations each yield 6
        // entries.
        return downloadAllParallel { currentPage, pageSize ->
            apiService.getTranslationKeysForProject(projectId.value, currentPage, pageSize)
                .executeAndGetBodyOrThrow()
                .let { translationKeyList ->
                    val pageMeta = requireNotNull(translationKeyList.rootMeta)
                    val translations = translationKeyList.data.flatMap { it.data.toTranslations() }
                    pageMeta.toPaginatedList(translations)
                }
        }
    }

    fun getTranslationsForKey(projectId: Polyglot.Project.Id, key: Polyglot.Translation.Key): List<Polyglot.Translation> {
        return downloadAll { currentPage, pageSize ->
            apiService.getTranslationsForKey(projectId.value, key.id, currentPage, pageSize)
                .executeAndGetBodyOrThrow()
                .let { translationList ->
                    val pageMeta = requireNotNull(translationList.rootMeta)
                    val translations = translationList.data.map { it.toModel() }
                    pageMeta.toPaginatedList(translations)
                }
        }
    }

    fun createTranslation(translation: Polyglot.Translation): Polyglot.Translation {
        // A missing value is sent as null, and the key and language are sent as empty objects that
        // carry only their ids.
        return apiService.createTranslation(
            TranslationModel(
                Translation(
                    value = translation.value?.value,
                    translationKey = TranslationKey().apply { id = translation.key.id },
                    language = Language().apply { id = translation.languageId.value }
                )
            )
        )
            .executeAndGetBodyOrThrow()
            .toModel()
    }

    fun updateTranslation(translation: Polyglot.Translation): Polyglot.Translation {
        // requireNotNull throws IllegalArgumentException for a translation without an id; the body
        // holds only the value, with no key or language.
        return apiService.updateTranslation(
            translationId = requireNotNull(translation.id).value,
            translation = TranslationModel(
                Translation(
                    value = translation.value?.value
                )
            )
        )
            .executeAndGetBodyOrThrow()
            .toModel()
    }

    fun saveTranslation(translation: Polyglot.Translation): Polyglot.Translation {
        // A null id marks the translation as new, so it is created; otherwise it is patched by its
        // id.
        return if (translation.id != null) {
            updateTranslation(translation)
        } else {
            createTranslation(translation)
        }
    }
}
