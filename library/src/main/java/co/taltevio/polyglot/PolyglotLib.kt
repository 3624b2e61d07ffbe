/*
 * Wraps a remote translation API in blocking calls that list projects, languages, translation keys
 * and translations, create or update them, and store an access token in a file. Each public call
 * reaches the shared PolyglotService through execute, either directly or via a private job method.
 * execute logs a debug line, runs the service call and, on failure, logs details chosen by
 * exception type before rethrowing. getTranslationsPerLanguage is the one path that turns an
 * IOException into a null result instead of letting it escape.
 */
package co.taltevio.polyglot

import co.taltevio.polyglot.Polyglot.Language
import co.taltevio.polyglot.Polyglot.Project
import co.taltevio.polyglot.Polyglot.Project.Id as ProjectId
import co.taltevio.polyglot.Polyglot.Translation
import co.taltevio.polyglot.Polyglot.Translation.Key as TranslationKey
import co.taltevio.polyglot.data.network.ApiService
import co.taltevio.polyglot.data.network.PolyglotService
import co.taltevio.polyglot.data.network.exceptions.HTTP_STATUS_CODE_UNAUTHORIZED
import co.taltevio.polyglot.data.network.exceptions.PolyglotApiException
import co.taltevio.polyglot.dependencies.ApiModule
import co.taltevio.polyglot.dependencies.TokenModule
import co.taltevio.polyglot.utils.io.createIfNotExist
import co.taltevio.polyglot.utils.logging.Log4jLogger
import co.taltevio.polyglot.utils.logging.Logger
import retrofit2.HttpException
import java.io.File
import java.io.IOException

class PolyglotLib internal constructor(
    val logger: Logger = Log4jLogger(),
    apiService: ApiService,
) {
    private val service = PolyglotService(apiService)

    /**
     * When baseUrl is null the no-argument ApiModule overload is used, so the endpoint is whatever
     * ApiModule defaults to; otherwise the given URL is passed on.
     */
    constructor(logger: Logger = Log4jLogger(), baseUrl: String? = null) : this(
        logger = logger,
        apiService = if (baseUrl != null) ApiModule.getApiService(baseUrl) else ApiModule.getApiService()
    )

    /**
     * The default path formats Config.FORMAT_TOKEN_PATH with the user's home directory and
     * Config.TOKEN_NAME.
     */
    fun saveToken(
        token: String,
        path: String = Config.FORMAT_TOKEN_PATH.format(System.getProperty("user.home"), Config.TOKEN_NAME)
    ) {
        // isBlank rejects both "" and whitespace-only tokens such as "  ", before any file is
        // created.
        if (token.isBlank()) {
            throw IllegalArgumentException("Token cannot be empty!")
        }

        // writeText replaces the whole file, so a previously saved token is overwritten rather
        // than appended to.
        File(path)
            .createIfNotExist(logger)
            .writeText(token)
    }

    /**
     * TokenModule.getToken takes no path, so a token saved with a custom path passed to saveToken
     * is not looked up here.
     */
    fun hasTokenSaved(): Boolean {
        return TokenModule.getToken() != null
    }

    fun getProjects(): List<Project> = getProjectsJob()

    /**
     * Fetches the whole project and keeps only its defaultLanguageId; any failure propagates from
     * execute.
     */
    fun getDefaultProjectLanguageId(projectId: ProjectId) = getProjectById(projectId).defaultLanguageId

    fun getProjectById(projectId: ProjectId): Project = execute(
        "Fetching project with id $projectId"
    ) {
        service.getProject(projectId)
    }

    /**
     * Null is returned only when an IOException occurred; other failures are thrown.
     */
    fun getTranslationsPerLanguage(projectId: ProjectId): Map<Language, List<Translation>>? =
        getTranslationsPerLanguageJob(projectId)

    fun getLanguagesForProject(projectId: ProjectId): List<Language> = getLanguagesPerProjectJob(projectId)

    fun createTranslationKey(key: String, projectId: ProjectId): TranslationKey {
        return createTranslationKeyJob(key, projectId)
    }

    fun createTranslation(translation: Translation): Translation {
        return createTranslationJob(translation)
    }

    fun createTranslations(translations: List<Translation>) {
        createTranslationsJob(translations)
    }

    fun updateTranslation(translation: Translation): Translation = updateTranslationJob(translation)

    fun getTranslationKeysForProject(projectId: ProjectId): List<TranslationKey> =
            execute("Fetching translation keys for project with id $projectId") {
                service.getAllTranslationKeys(projectId)
            }

    fun getTranslationsForKey(projectId: ProjectId, translationKey: TranslationKey): List<Translation> =
            execute("Fetching translations for project with id ${projectId.value} and key ${translationKey.value}") {
                service.getTranslationsForKey(projectId, translationKey)
            }

    private fun getProjectsJob(): List<Project> = execute(
        "Fetching all projects"
    ) {
        service.getAllProjects()
    }

    /**
     * Groups by language, then sorts each group by key. The map keeps the order in which each
     * language first appears in the download, because toMap on pairs yields a LinkedHashMap.
     */
    private fun getTranslationsPerLanguageJob(projectId: ProjectId): Map<Language, List<Translation>>? {
        try {
            return downloadAllTranslations(projectId)
                .groupBy { it.language }
                .map { (language, translation) ->
                    language to translation.sorted()
                }.toMap()
        } catch (e: IOException) {
            // execute has already logged this exception once before rethrowing it, so it is logged
            // twice on this path.
            logError(e)
            return null
        }
    }

    private fun downloadAllTranslations(projectId: ProjectId): List<Translation> {
        return execute("Fetching translations for project with id $projectId") {
            service.getAllTranslationKeysWithTranslations(
                projectId
            )
        }
    }

    /**
     * As a member extension this takes precedence over the standard sorted() for these lists.
     * Ordering is plain string comparison of key values, so "item10" sorts before "item2".
     */
    private fun List<Translation>.sorted(): List<Translation> = this.sortedBy { it.key.value }

    private fun getLanguagesPerProjectJob(projectId: ProjectId): List<Language> = execute(
        "Fetching languages for project id $projectId"
    ) {
        service.getAllLanguages(projectId)
    }

    private fun createTranslationKeyJob(translationKey: String, projectId: ProjectId): TranslationKey {
        return execute(
            "Creating translations key '$translationKey' for project with id $projectId"
        ) {
            service.createTranslationKey(
                projectId,
                translationKey
            )
        }
    }

    private fun createTranslationsJob(translations: List<Translation>) {
        // parallelStream runs the creations concurrently on the common fork-join pool, so request
        // order is not preserved, results are discarded, and the logger is called from several
        // threads. An exception from any creation propagates out of forEach.
        translations.parallelStream().forEach { translation -> createTranslationJob(translation) }
    }

    private fun createTranslationJob(translation: Translation): Translation {
        return execute(
            "Creating translation for key '${translation.key}' with value: '${translation.value}'"
        ) {
            service.createTranslation(translation)
        }
    }

    private fun updateTranslationJob(translation: Translation): Translation {
        return execute(
            "Updating translation with id ${translation.id} to value: '${translation.value?.value}'"
        ) {
            service.updateTranslation(translation)
        }
    }

    private fun logError(exception: IOException) {
        logger.logError("\nServer error: ${exception.message}", exception)
    }

    private fun logError(exception: HttpException) {
        // With no response or no error body the safe calls leave null, which is logged as the text
        // "null".
        val responseBody = exception.response()?.errorBody()?.string()

        logger.logError("\nResponse body:\n$responseBody", exception)
    }

    private fun logError(exception: PolyglotApiException) {
        // Errors are joined with the default ", " separator.
        logger.logError("\nResponse body:\n${exception.errors.joinToString()}", exception)
    }

    /**
     * Every catch branch rethrows the original exception after logging, so callers still see each
     * failure; only the logging differs by type, and the Throwable branch catches whatever the
     * earlier branches did not.
     */
    private fun <T> execute(
        message: String,
        block: () -> T
    ): T {
        try {
            logger.logDebug(message)

            return block()
        } catch (error: PolyglotApiException) {
            logger.logDebug("$message failed with error code ${error.code()}!")

            logError(error)
            throw error
        } catch (error: HttpException) {
            logger.logDebug("$message failed with error code ${error.code()}!")

            logUnauthorizedException(error)
            throw error
        } catch (error: IOException) {
            logger.logDebug("$message failed!")

            logError(error)
            throw error
        } catch (error: Throwable) {
            logger.logDebug("$message failed!")

            // Only the direct cause is inspected, one level deep; a more deeply nested
            // HttpException is logged as unexpected.
            if (error.cause is HttpException) {
                logUnauthorizedException(error.cause as HttpException)
            } else {
                logger.logError("Unexpected error ", error)
            }

            throw error
        }
    }

    private fun logUnauthorizedException(exception: HttpException) {
        // A 401 response gets an extra hint about regenerating the token; the response body is
        // logged in every case afterwards.
        if (exception.code() == HTTP_STATUS_CODE_UNAUTHORIZED) {
            logger.logError(
                """You are not authorized to perform this action!
                |Your token might have expired.
                |Open your polyglot settings - security https://team.polyglot.example/security, regenerate your token and use ./gradlew polyglotLogin to set your new token."""
                    .trimMargin()
            )
        }

        logError(exception)
    }
}
