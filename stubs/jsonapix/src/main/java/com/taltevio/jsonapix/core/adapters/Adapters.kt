// Stand-in for the maker's JSON:API runtime (com.taltevio.jsonapix), written from what the
// generated files in library call; the real library is not fetched.
package com.taltevio.jsonapix.core.adapters

import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.DefaultLinks
import com.taltevio.jsonapix.core.resources.UnknownMeta
import kotlin.reflect.KClass

/**
 * Converts one model to and from a JSON:API document. The class-name methods name the classes
 * that links, meta and errors decode as in each part of the document.
 */
interface TypeAdapter<T> {
    fun convertToString(input: T): String

    fun convertFromString(input: String): T

    fun rootLinks(): String = DEFAULT_LINKS

    fun resourceObjectLinks(): String = DEFAULT_LINKS

    fun relationshipsLinks(): String = DEFAULT_LINKS

    fun rootMeta(): String = UNKNOWN_META

    fun resourceObjectMeta(): String = UNKNOWN_META

    fun relationshipsMeta(): String = UNKNOWN_META

    fun errors(): String = DEFAULT_ERROR
}

private val DEFAULT_LINKS = DefaultLinks::class.java.name
private val UNKNOWN_META = UnknownMeta::class.java.name
private val DEFAULT_ERROR = DefaultError::class.java.name

/**
 * Finds the adapter for a model class, or null when the class has none.
 */
interface AdapterFactory {
    fun getAdapter(type: KClass<*>): TypeAdapter<*>?
}
