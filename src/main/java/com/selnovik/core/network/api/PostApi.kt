/*
 * Reads published posts. The listing calls return PublishedPostPageDto pages filtered by search,
 * category slug, tag slug, post type or language. getMenuSidebar and getPostBySlug each return a
 * single DTO for one post. Each String? parameter is optional, and Retrofit leaves null query
 * values out of the URL.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.PostDetailDto
import com.selnovik.core.network.model.PostMenuOrderViewDto
import com.selnovik.core.network.model.PublishedPostPageDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PostApi {

    /**
     * sort defaults to publishedAt:desc; passing null explicitly drops the sort parameter rather
     * than sending that default.
     */
    @GET("posts/all")
    suspend fun searchPosts(
        @Query("page")     page:     Int    = 0,
        @Query("size")     size:     Int    = 20,
        @Query("sort")     sort:     String? = "publishedAt:desc",
        @Query("search")   search:   String? = null,
        @Query("language") language: String? = null
    ): ApiResponse<PublishedPostPageDto>

    @GET("posts/technologies")
    suspend fun getTechnologyPosts(
        @Query("page")         page:         Int    = 0,
        @Query("size")         size:         Int    = 20,
        @Query("sort")         sort:         String? = "publishedAt:desc",
        @Query("search")       search:       String? = null,
        @Query("categorySlug") categorySlug: String? = null,
        @Query("language")     language:     String? = null
    ): ApiResponse<PublishedPostPageDto>

    @GET("posts/news")
    suspend fun getNewsPosts(
        @Query("page")     page:     Int    = 0,
        @Query("size")     size:     Int    = 20,
        @Query("sort")     sort:     String? = "publishedAt:desc",
        @Query("tagSlug")  tagSlug:  String? = null,
        @Query("postType") postType: String? = null,
        @Query("language") language: String? = null
    ): ApiResponse<PublishedPostPageDto>

    /**
     * Unlike the other listings, this one asks for 6 items per page when size is omitted.
     */
    @GET("posts/latest")
    suspend fun getLatestPosts(
        @Query("page")     page:     Int    = 0,
        @Query("size")     size:     Int    = 6,
        @Query("language") language: String? = null
    ): ApiResponse<PublishedPostPageDto>

    @GET("posts/menu-sidebar")
    suspend fun getMenuSidebar(
        @Query("postId")   postId:   Long,
        @Query("language") language: String? = null
    ): ApiResponse<PostMenuOrderViewDto>

    /**
     * Retrofit URL-encodes the slug as a single path segment, so a slash inside it is escaped
     * rather than starting a new segment.
     */
    @GET("posts/slug/{slug}")
    suspend fun getPostBySlug(@retrofit2.http.Path("slug") slug: String): ApiResponse<PostDetailDto>
}
