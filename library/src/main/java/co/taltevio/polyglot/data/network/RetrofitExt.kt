/*
 * Runs a Retrofit call synchronously and either returns its body or throws an exception built from
 * the error body. A PolyglotApiException is thrown when the body decodes into JSON:API errors, and
 * a plain HttpException is thrown otherwise.
 */
package co.taltevio.polyglot.data.network

import co.taltevio.polyglot.data.network.exceptions.PolyglotApiException
import co.taltevio.polyglot.toModel
import com.taltevio.jsonapix.format
import com.taltevio.jsonapix.core.resources.DefaultError
import com.taltevio.jsonapix.core.resources.Errors
import java.io.IOException
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

public fun <T : Any> Call<T>.executeAndGetBodyOrThrow(): T {
    val response = execute()
    return if (response.isSuccessful) {
        val responseBody = response.body()
        // A successful response with a null body fails here with IllegalArgumentException instead
        // of returning null.
        requireNotNull(responseBody)
    } else {
        throw parseError(response)
    }
}

private fun parseError(response: Response<*>): Exception = try {
    // Reading the stream can throw IOException, which is caught at the end and also falls back to
    // HttpException.
    val errorBody = response.errorBody()?.charStream()?.readText()
    if (errorBody == null) {
        HttpException(response)
    } else {
        val errors = try {
            format.decodeFromString(
                Errors.serializer(DefaultError.serializer()),
                errorBody
            ).errors
        } catch (error: IllegalArgumentException) {
            // A body that does not decode as JSON:API errors counts as having no errors.
            emptyList()
        }

        if (errors.isNotEmpty()) {
            PolyglotApiException(errors.toModel(), response)
        } else {
            HttpException(response)
        }
    }
} catch (error: IOException) {
    HttpException(response)
}
