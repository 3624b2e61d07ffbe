/*
 * Decodes sample JSON:API documents and encodes a translation through the adapters
 * TypeAdapterFactory gives. The checks cover relationships resolved through the included array,
 * resource ids and root meta. The encoded body must carry the type, attributes and the
 * relationships as identifier objects.
 */
package com.taltevio.jsonapix

import co.taltevio.polyglot.data.network.models.Language
import co.taltevio.polyglot.data.network.models.ProjectModel
import co.taltevio.polyglot.data.network.models.Translation
import co.taltevio.polyglot.data.network.models.TranslationKey
import co.taltevio.polyglot.data.network.models.TranslationKeyList
import co.taltevio.polyglot.data.network.models.TranslationModel
import com.taltevio.jsonapix.core.adapters.TypeAdapter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import kotlin.reflect.KClass

class TypeAdapterFactoryTest {
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> adapter(type: KClass<T>) = TypeAdapterFactory().getAdapter(type) as TypeAdapter<T>

    @Test
    fun `documents decode with their relationships resolved from included`() {
        // Key 7 points to translation 70 in included. Translation 70 points to language 2 and back
        // to key 7.
        val keys = adapter(TranslationKeyList::class).convertFromString(
            """{"data":[{"type":"translation_keys","id":"7","attributes":{"name":"title"},
               "relationships":{"translations":{"data":[{"type":"translations","id":"70"}]}}}],
               "included":[{"type":"translations","id":"70","attributes":{"value":"Titel"},
               "relationships":{"language":{"data":{"type":"languages","id":"2"}},"translation_key":{"data":{"type":"translation_keys","id":"7"}}}},
               {"type":"languages","id":"2","attributes":{"name":"German","locale":"de"}}],
               "meta":{"current_page":1,"total_pages":1,"total_count":1,"max_page_size":100}}"""
        )
        // The first .data is the list's item wrapper, and the second is the decoded model.
        val key = keys.data.single().data
        // The "name" attribute decodes into the model's key property.
        assertEquals("title", key.key)
        assertEquals("7", key.id())
        assertEquals(listOf("Titel"), key.translations!!.map { it.value })
        // The language is found by following two relationships through included: key to
        // translation, then translation to language.
        assertEquals("de", key.translations!!.single().language!!.locale)
        // The page meta total_pages lands in rootMeta.totalPages.
        assertEquals(1, keys.rootMeta!!.totalPages)

        // A single-resource document. default_language is resolved from included just as in the
        // list document.
        val project = adapter(ProjectModel::class).convertFromString(
            """{"data":{"type":"projects","id":"1","attributes":{"name":"App","updated_at":"today"},
               "relationships":{"default_language":{"data":{"type":"languages","id":"2"}}}},
               "included":[{"type":"languages","id":"2","attributes":{"name":"German","locale":"de"}}]}"""
        ).data
        assertEquals("today", project.updatedAt)
        assertEquals("German", project.defaultLanguage!!.name)
    }

    @Test
    fun `models encode to JSON API bodies`() {
        // The relationships are set with ids only, which is all a relationship needs for encoding.
        val translation = Translation(
            value = "Hallo",
            translationKey = TranslationKey().apply { id = "7" },
            language = Language().apply { id = "2" },
        )
        val body = Json.parseToJsonElement(adapter(TranslationModel::class).convertToString(TranslationModel(translation))).jsonObject

        val data = body.getValue("data").jsonObject
        assertEquals("\"translations\"", data["type"].toString())
        assertEquals("\"Hallo\"", data.getValue("attributes").jsonObject["value"].toString())
        val relationships = data.getValue("relationships").jsonObject
        // Each relationship encodes as a data object holding only type and id.
        assertEquals("""{"type":"languages","id":"2"}""", relationships.getValue("language").jsonObject["data"].toString())
        assertEquals("""{"type":"translation_keys","id":"7"}""", relationships.getValue("translation_key").jsonObject["data"].toString())
        assertFalse(body.toString().contains("#class"))
    }
}
