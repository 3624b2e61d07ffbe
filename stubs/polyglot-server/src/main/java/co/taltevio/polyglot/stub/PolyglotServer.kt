// Stand-in for the Polyglot translation service, which cannot be had here: a small JSON:API
// server on localhost that serves the calls of the library's ApiService from data it is given.
package co.taltevio.polyglot.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

@Serializable
data class ProjectRow(
    val id: String,
    val name: String,
    val description: String = "",
    val token: String = "",
    @SerialName("updated_at") val updatedAt: String = "",
    @SerialName("default_language") val defaultLanguage: String,
)

@Serializable
data class LanguageRow(val id: String, val project: String, val name: String, val locale: String)

@Serializable
data class KeyRow(val id: String, val project: String, val name: String)

@Serializable
data class TranslationRow(
    val id: String,
    @SerialName("translation_key") val translationKey: String,
    val language: String,
    var value: String,
)

/**
 * The service's data: what the data file holds, and what creates and updates change.
 */
@Serializable
data class ServerData(
    val projects: List<ProjectRow>,
    val languages: List<LanguageRow>,
    @SerialName("translation_keys") val translationKeys: MutableList<KeyRow> = mutableListOf(),
    val translations: MutableList<TranslationRow> = mutableListOf(),
)

private class ApiError(val status: Int, val title: String, val detail: String) : Exception(detail)

private const val MAX_PAGE_SIZE = 100

/**
 * Serves the API below http://127.0.0.1:<port>/api/ to requests that carry "Bearer <token>".
 */
class PolyglotServer(port: Int, private val token: String, private val data: ServerData) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        server.createContext("/api/") { exchange -> exchange.use { handle(it) } }
    }

    val port: Int get() = server.address.port

    fun start(): PolyglotServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestHeaders.getFirst("Authorization") != "Bearer $token") {
            exchange.sendResponseHeaders(401, -1)
            return
        }
        val (status, body) = try {
            route(exchange)
        } catch (error: ApiError) {
            error.status to buildJsonObject {
                put("errors", JsonArray(listOf(buildJsonObject {
                    put("title", error.title)
                    put("detail", error.detail)
                })))
            }
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/vnd.api+json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(exchange: HttpExchange): Pair<Int, JsonObject> {
        val path = exchange.requestURI.path.removePrefix("/api/").trimEnd('/').split("/")
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val method = exchange.requestMethod
        return when {
            method == "GET" && path == listOf("v2", "projects") ->
                200 to page(query, data.projects, ::projectResource) { languagesOf(it) }
            method == "GET" && path.size == 3 && path[1] == "projects" -> {
                val project = data.projects.find { it.id == path[2] } ?: throw notFound("project", path[2])
                200 to document(projectResource(project), languagesOf(project))
            }
            method == "GET" && path == listOf("v2", "languages") ->
                200 to page(query, data.languages.filter { it.project == query["filter[project_id]"] }, ::languageResource) { emptyList() }
            method == "GET" && path == listOf("v2", "translation_keys") -> {
                val keys = data.translationKeys.filter { it.project == query["filter[project_id]"] }
                200 to page(query, keys, { keyResource(it, withTranslations = true) }) { key ->
                    translationsOf(key).flatMap { listOf(translationResource(it), languageResource(languageOf(it))) }
                }
            }
            method == "POST" && path == listOf("v2", "translation_keys") -> 201 to createKey(readData(exchange))
            method == "GET" && path == listOf("v2", "translations") -> {
                val keys = data.translationKeys.filter { it.project == query["filter[project_id]"] }.map { it.id }
                val translations = data.translations.filter {
                    it.translationKey in keys && it.translationKey == query["filter[translation_key_id]"]
                }
                200 to page(query, translations, ::translationResource) { translationIncluded(it) }
            }
            method == "POST" && path == listOf("v2", "translations") -> 201 to createTranslation(readData(exchange))
            method == "PATCH" && path.size == 3 && path[1] == "translations" -> {
                val translation = data.translations.find { it.id == path[2] } ?: throw notFound("translation", path[2])
                val value = readData(exchange).attribute("value")
                    ?: throw ApiError(422, "Invalid translation", "A translation needs a value")
                translation.value = value
                200 to document(translationResource(translation), translationIncluded(translation))
            }
            else -> throw ApiError(404, "Not found", "No route for $method ${exchange.requestURI.path}")
        }
    }

    private fun createKey(resource: JsonObject): JsonObject {
        val name = resource.attribute("name")?.trim().orEmpty()
        val projectId = resource.relationshipId("project")
        val project = data.projects.find { it.id == projectId }
            ?: throw ApiError(422, "Invalid translation key", "Unknown project '$projectId'")
        if (name.isEmpty()) throw ApiError(422, "Invalid translation key", "Name can't be blank")
        if (data.translationKeys.any { it.project == project.id && it.name == name }) {
            throw ApiError(422, "Invalid translation key", "Name '$name' has already been taken")
        }
        val key = KeyRow(nextId(data.translationKeys.map { it.id }), project.id, name)
        data.translationKeys.add(key)
        return document(keyResource(key, withTranslations = true), emptyList())
    }

    private fun createTranslation(resource: JsonObject): JsonObject {
        val key = data.translationKeys.find { it.id == resource.relationshipId("translation_key") }
            ?: throw ApiError(422, "Invalid translation", "Unknown translation key '${resource.relationshipId("translation_key")}'")
        val language = data.languages.find { it.id == resource.relationshipId("language") && it.project == key.project }
            ?: throw ApiError(422, "Invalid translation", "Unknown language '${resource.relationshipId("language")}'")
        if (data.translations.any { it.translationKey == key.id && it.language == language.id }) {
            throw ApiError(422, "Invalid translation", "Key '${key.name}' already has a ${language.name} translation")
        }
        val value = resource.attribute("value") ?: throw ApiError(422, "Invalid translation", "A translation needs a value")
        val translation = TranslationRow(nextId(data.translations.map { it.id }), key.id, language.id, value)
        data.translations.add(translation)
        return document(translationResource(translation), translationIncluded(translation))
    }

    private fun <T> page(
        query: Map<String, String>,
        items: List<T>,
        resource: (T) -> JsonObject,
        included: (T) -> List<JsonObject>
    ): JsonObject {
        val number = query["page[number]"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = (query["page[size]"]?.toIntOrNull() ?: MAX_PAGE_SIZE).coerceIn(1, MAX_PAGE_SIZE)
        val pageItems = items.drop((number - 1) * size).take(size)
        return buildJsonObject {
            put("data", JsonArray(pageItems.map(resource)))
            put("included", JsonArray(pageItems.flatMap(included).distinct()))
            put("meta", buildJsonObject {
                put("current_page", number)
                put("total_pages", (items.size + size - 1) / size)
                put("total_count", items.size)
                put("max_page_size", MAX_PAGE_SIZE)
            })
        }
    }

    private fun document(resource: JsonObject, included: List<JsonObject>) = buildJsonObject {
        put("data", resource)
        put("included", JsonArray(included.distinct()))
    }

    private fun languagesOf(project: ProjectRow) = listOfNotNull(data.languages.find { it.id == project.defaultLanguage }?.let(::languageResource))

    private fun translationsOf(key: KeyRow) = data.translations.filter { it.translationKey == key.id }

    private fun languageOf(translation: TranslationRow) = data.languages.first { it.id == translation.language }

    private fun translationIncluded(translation: TranslationRow) = listOf(
        languageResource(languageOf(translation)),
        keyResource(data.translationKeys.first { it.id == translation.translationKey }, withTranslations = false)
    )

    private fun projectResource(project: ProjectRow) = resource("projects", project.id, buildJsonObject {
        put("name", project.name)
        put("description", project.description)
        put("token", project.token)
        put("updated_at", project.updatedAt)
    }, "default_language" to identifier("languages", project.defaultLanguage))

    private fun languageResource(language: LanguageRow) = resource("languages", language.id, buildJsonObject {
        put("name", language.name)
        put("locale", language.locale)
    })

    private fun keyResource(key: KeyRow, withTranslations: Boolean): JsonObject {
        val relationships = mutableListOf<Pair<String, JsonElement>>("project" to identifier("projects", key.project))
        if (withTranslations) {
            relationships += "translations" to JsonArray(translationsOf(key).map { identifier("translations", it.id) })
        }
        return resource("translation_keys", key.id, buildJsonObject { put("name", key.name) }, *relationships.toTypedArray())
    }

    private fun translationResource(translation: TranslationRow) = resource("translations", translation.id, buildJsonObject {
        put("value", translation.value)
    },
        "language" to identifier("languages", translation.language),
        "translation_key" to identifier("translation_keys", translation.translationKey)
    )

    private fun resource(type: String, id: String, attributes: JsonObject, vararg relationships: Pair<String, JsonElement>) =
        buildJsonObject {
            put("type", type)
            put("id", id)
            put("attributes", attributes)
            if (relationships.isNotEmpty()) {
                put("relationships", JsonObject(relationships.associate { (name, data) -> name to buildJsonObject { put("data", data) } }))
            }
        }

    private fun identifier(type: String, id: String) = buildJsonObject {
        put("type", type)
        put("id", id)
    }

    private fun readData(exchange: HttpExchange): JsonObject = try {
        Json.parseToJsonElement(exchange.requestBody.reader().readText()).jsonObject.getValue("data").jsonObject
    } catch (error: Exception) {
        throw ApiError(422, "Invalid document", "The body is no JSON:API document with data: ${error.message}")
    }

    private fun JsonObject.attribute(name: String) = ((this["attributes"] as? JsonObject)?.get(name) as? JsonPrimitive)?.contentOrNull

    private fun JsonObject.relationshipId(name: String): String? =
        ((((this["relationships"] as? JsonObject)?.get(name) as? JsonObject)?.get("data") as? JsonObject)?.get("id") as? JsonPrimitive)?.contentOrNull

    private fun notFound(what: String, id: String) = ApiError(404, "Not found", "No $what with id '$id'")

    private fun nextId(ids: List<String>) = ((ids.mapNotNull { it.toIntOrNull() }.maxOrNull() ?: 0) + 1).toString()
}

private val dataFormat = Json { ignoreUnknownKeys = true }

fun readServerData(file: File): ServerData = dataFormat.decodeFromString(ServerData.serializer(), file.readText())

/**
 * Arguments: port, token, data file.
 */
fun main(args: Array<String>) {
    require(args.size == 3) { "Arguments: <port> <token> <data file>" }
    val server = PolyglotServer(args[0].toInt(), args[1], readServerData(File(args[2]))).start()
    println("Polyglot stand-in serving http://127.0.0.1:${server.port}/api/")
}
