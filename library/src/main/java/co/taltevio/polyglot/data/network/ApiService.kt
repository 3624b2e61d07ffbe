/*
 * Retrofit declarations for the v2 REST endpoints, covering paged reads of languages, projects,
 * translation keys and translations, a read of one project, and creating or updating keys and
 * translations. Each method returns an unexecuted Call that the caller must run. List methods take
 * a page number plus a page size that defaults to MAX_ITEMS_PER_PAGE.
 */
package co.taltevio.polyglot.data.network

import co.taltevio.polyglot.MAX_ITEMS_PER_PAGE
import co.taltevio.polyglot.data.network.models.LanguageList
import co.taltevio.polyglot.data.network.models.ProjectList
import co.taltevio.polyglot.data.network.models.ProjectModel
import co.taltevio.polyglot.data.network.models.TranslationKeyList
import co.taltevio.polyglot.data.network.models.TranslationKeyModel
import co.taltevio.polyglot.data.network.models.TranslationList
import co.taltevio.polyglot.data.network.models.TranslationModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ApiService {

    @GET("v2/languages")
    fun getLanguages(
        @Query("filter[project_id]") projectId: String,
        @Query("page[number]") pageNumber: Int,
        @Query("page[size]") pageSize: Int = MAX_ITEMS_PER_PAGE
    ): Call<LanguageList>

    @GET("v2/projects")
    fun getProjects(
        @Query("page[number]") pageNumber: Int,
        @Query("page[size]") pageSize: Int = MAX_ITEMS_PER_PAGE
    ): Call<ProjectList>

    @GET("v2/projects/{project_id}")
    fun getProject(@Path("project_id") projectId: String): Call<ProjectModel>

    /**
     * The body wraps the new key together with a project reference, which PolyglotService builds
     * holding only the project id.
     */
    @POST("v2/translation_keys")
    fun createTranslationKey(@Body translationKey: TranslationKeyModel): Call<TranslationKeyModel>

    @GET("v2/translation_keys")
    fun getTranslationKeysForProject(
        @Query("filter[project_id]") projectId: String,
        @Query("page[number]") pageNumber: Int,
        @Query("page[size]") pageSize: Int = MAX_ITEMS_PER_PAGE
    ): Call<TranslationKeyList>

    /**
     * Filters on both project id and translation key id, so results are the translations of one
     * key within one project.
     */
    @GET("v2/translations")
    fun getTranslationsForKey(
        @Query("filter[project_id]") projectId: String,
        @Query("filter[translation_key_id]") translationKeyId: String,
        @Query("page[number]") pageNumber: Int,
        @Query("page[size]") pageSize: Int = MAX_ITEMS_PER_PAGE
    ): Call<TranslationList>

    @POST("v2/translations")
    fun createTranslation(@Body translation: TranslationModel): Call<TranslationModel>

    /**
     * The translation to change is named in the path, while the body carries the new data;
     * PolyglotService.updateTranslation sends a body holding only the value.
     */
    @PATCH("v2/translations/{translation_id}")
    fun updateTranslation(
        @Path("translation_id") translationId: String,
        @Body translation: TranslationModel
    ): Call<TranslationModel>
}
