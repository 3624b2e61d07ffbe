/*
 * Reads and writes a page of translations through a JSON:API array document. The factory builds
 * this adapter only for the page type, taking the document and meta adapters from the same Moshi
 * instance. Reading parses the document first, then decodes its meta block into pagination.
 * Writing sends only the translations, so pagination is not written back out.
 */
package co.taltevio.polyglot.data.network.adapters

import co.taltevio.polyglot.data.network.models.PaginationMeta
import co.taltevio.polyglot.data.network.models.Translation
import co.taltevio.polyglot.data.network.models.TranslationPagination
import co.taltevio.polyglot.data.network.models.toPaginationOrNull
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import moe.banana.jsonapi2.ArrayDocument
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class TranslationPageAdapter(
    private val delegateAdapter: JsonAdapter<ArrayDocument<Translation>>,
    private val metaAdapter: JsonAdapter<PaginationMeta>
) : JsonAdapter<TranslationPagination>() {

    override fun fromJson(reader: JsonReader): TranslationPagination? {
        // A null document yields a null page before meta is read.
        val result = delegateAdapter.fromJson(reader) ?: return null

        val meta: PaginationMeta? = try {
            result.meta[metaAdapter] as? PaginationMeta
        } catch (e: IOException) {
            null
        }

        return TranslationPagination(
            translations = result.toList(),
            pagination = meta?.toPaginationOrNull()
        )
    }

    override fun toJson(writer: JsonWriter, value: TranslationPagination?) {
        delegateAdapter.toJson(
            writer,
            ArrayDocument<Translation>().apply { value?.translations?.let { addAll(it) } }
        )
    }

    internal class Factory : JsonAdapter.Factory {

        override fun create(
            type: Type,
            annotations: Set<Annotation>,
            moshi: Moshi
        ): JsonAdapter<TranslationPagination>? {
            // Returning null lets Moshi try the next factory; annotations are ignored.
            if (type != TranslationPagination::class.java) return null

            val delegateAdapter = moshi.adapter<ArrayDocument<Translation>>(ARRAY_DOC_TYPE)
            val metaAdapter = moshi.adapter(PaginationMeta::class.java)

            return TranslationPageAdapter(delegateAdapter, metaAdapter)
        }
    }

    companion object {

        /**
         * Lets Moshi resolve the generic document type for Translation.
         */
        private val ARRAY_DOC_TYPE: ParameterizedType = Types.newParameterizedType(
            ArrayDocument::class.java,
            Translation::class.java
        )
    }
}
