// Stand-in for the maker's JSON:API runtime (com.taltevio.jsonapix), written from what the
// generated files in library call; the real library is not fetched.
package com.taltevio.jsonapix.retrofit

import com.taltevio.jsonapix.core.adapters.AdapterFactory
import com.taltevio.jsonapix.core.adapters.TypeAdapter
import com.taltevio.jsonapix.core.resources.Error
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * A failed response together with the JSON:API errors read from its body. Kotlin allows no type
 * parameters on a Throwable, so it is a plain holder.
 */
class JsonXHttpException<T : Error>(
    val response: Response<*>?,
    val errors: List<T>,
)

/**
 * Hands Retrofit's request and response bodies of the types the factory knows to their adapters.
 */
class JsonXConverterFactory(private val adapterFactory: AdapterFactory) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        val adapter = adapterFor(type) ?: return null
        return Converter<ResponseBody, Any> { body -> body.use { adapter.convertFromString(it.string()) } }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        val adapter = adapterFor(type) ?: return null
        return Converter<Any, RequestBody> { value -> adapter.convertToString(value).toRequestBody(MEDIA_TYPE) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun adapterFor(type: Type): TypeAdapter<Any>? =
        (type as? Class<*>)?.let { adapterFactory.getAdapter(it.kotlin) as TypeAdapter<Any>? }

    private companion object {
        val MEDIA_TYPE = "application/vnd.api+json".toMediaType()
    }
}
