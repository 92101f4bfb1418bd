/*
 * Records and queries a user's reading of posts. Adding a read entry, toggling a bookmark and
 * logging an anonymous view return raw responses. The status and list reads return
 * ApiResponse-wrapped DTOs. The list reuses PublishedPostPageDto, so history pages have the same
 * shape as post listings.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.AnonymousViewRequestDto
import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.ArticleReadRequestDto
import com.selnovik.core.network.model.PublishedPostPageDto
import com.selnovik.core.network.model.ReadHistoryStatusDto
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ReadHistoryApi {

    /**
     * addReadHistory and toggleBookmark send the same ArticleReadRequestDto and differ only by
     * path.
     */
    @POST("read-histories/add")
    suspend fun addReadHistory(@Body body: ArticleReadRequestDto): Response<ResponseBody>

    @POST("read-histories/bookmark")
    suspend fun toggleBookmark(@Body body: ArticleReadRequestDto): Response<ResponseBody>

    @GET("read-histories/status")
    suspend fun getReadHistoryStatus(
        @Query("userId") userId: Long,
        @Query("postId") postId: Long
    ): ApiResponse<ReadHistoryStatusDto>

    /**
     * Leaving isBookmark or search null omits that filter from the query; sort defaults to
     * updatedAt:desc unless it is overridden.
     */
    @GET("read-histories/list")
    suspend fun getReadHistoryList(
        @Query("userId")     userId: Long,
        @Query("isBookmark") isBookmark: Boolean? = null,
        @Query("search")     search: String? = null,
        @Query("sort")       sort: String? = "updatedAt:desc",
        @Query("page")       page: Int = 0,
        @Query("size")       size: Int = 20
    ): ApiResponse<PublishedPostPageDto>

    @POST("read-histories/anonymous-view")
    suspend fun trackAnonymousView(@Body body: AnonymousViewRequestDto): Response<ResponseBody>
}
