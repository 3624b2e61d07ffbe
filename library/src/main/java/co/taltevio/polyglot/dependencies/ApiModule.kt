package co.taltevio.polyglot.dependencies

import co.taltevio.polyglot.Config
import co.taltevio.polyglot.data.network.ApiService
import com.taltevio.jsonapix.TypeAdapterFactory
import com.taltevio.jsonapix.retrofit.JsonXConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Builds the Retrofit service that talks JSON:API to the Polyglot API, sending the saved token
 * with every request.
 */
internal object ApiModule {

    fun getApiService(): ApiService = getApiService(Config.API_ENDPOINT)

    /**
     * Retrofit requires baseUrl to end with "/"; otherwise the builder throws.
     */
    fun getApiService(baseUrl: String): ApiService {
        // A new client is built on every call, so each service gets its own connection pool.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder().header("Accept", "application/vnd.api+json")
                // Read per request, so a token saved after start-up is used.
                TokenModule.getToken()?.let { request.header("Authorization", "Bearer $it") }
                // Without a saved token, the request is sent with no Authorization header.
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(JsonXConverterFactory(TypeAdapterFactory()))
            .build()
            .create(ApiService::class.java)
    }
}
