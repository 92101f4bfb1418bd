/*
 * Retrofit endpoints to read, add, edit and delete the comments of a post. Adding returns a Long
 * in the envelope. Update and delete return the raw response, so their success is read from the
 * HTTP status alone.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.CommentAddRequestDto
import com.selnovik.core.network.model.CommentDto
import com.selnovik.core.network.model.CommentUpdateRequestDto
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface CommentApi {
    @GET("comments/post/{postId}")
    suspend fun getCommentsByPostId(@Path("postId") postId: Long): ApiResponse<List<CommentDto>>

    @POST("comments/add")
    suspend fun addComment(@Body body: CommentAddRequestDto): ApiResponse<Long>

    @PUT("comments/upd")
    suspend fun updateComment(@Body body: CommentUpdateRequestDto): Response<ResponseBody>

    /**
     * commentId fills the path, so deleteComment(12) sends DELETE comments/12/del.
     */
    @DELETE("comments/{commentId}/del")
    suspend fun deleteComment(@Path("commentId") commentId: Long): Response<ResponseBody>
}
