/*
 * Retrofit endpoint that loads the category tree in a single request, returned as a list of node
 * DTOs.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.CategoryNodeDto
import retrofit2.http.GET

interface CategoryApi {
    @GET("categories/tree-list")
    suspend fun getCategoryTree(): ApiResponse<List<CategoryNodeDto>>
}
