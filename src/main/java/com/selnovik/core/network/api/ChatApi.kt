/*
 * Retrofit endpoints for chat and friendship: conversations and paged message history, message
 * edits, pins and reactions, presence heartbeats, image upload, friend requests and group
 * administration. Rename, avatar, add, leave, transfer and remove each return the group's updated
 * GroupMembersDto. Calls returning ApiResponse throw on a non-2xx status. Calls returning
 * Response<ResponseBody> hand back any status unparsed, so callers handle failure in two different
 * ways.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.AddGroupMembersRequest
import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.ChatConversationDto
import com.selnovik.core.network.model.ChatMessageDto
import com.selnovik.core.network.model.ChatReactionRequest
import com.selnovik.core.network.model.CreateGroupRequest
import com.selnovik.core.network.model.DirectConversationDto
import com.selnovik.core.network.model.EditChatMessageRequest
import com.selnovik.core.network.model.GroupMembersDto
import com.selnovik.core.network.model.GroupRoleDto
import com.selnovik.core.network.model.IncomingFriendDto
import com.selnovik.core.network.model.PersonDto
import com.selnovik.core.network.model.PresenceBeatDto
import com.selnovik.core.network.model.PresenceBeatRequest
import com.selnovik.core.network.model.RenameGroupRequest
import com.selnovik.core.network.model.ResourceUploadDto
import com.selnovik.core.network.model.SendChatMessageRequest
import com.selnovik.core.network.model.SetGroupAvatarRequest
import com.selnovik.core.network.model.TransferGroupOwnerRequest
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ChatApi {
    @GET("chat/user-unread-count")
    suspend fun unreadCount(): ApiResponse<Long>

    /**
     * Retrofit URL-encodes q, so a search term with spaces or symbols is sent percent-encoded. id
     * names the group in the path.
     */
    @GET("chat/groups/{id}/mentions")
    suspend fun mentionMembers(
        @Path("id") id: Long,
        @Query("q") query: String,
    ): ApiResponse<List<PersonDto>>

    @POST("chat/upload")
    @Multipart
    suspend fun uploadImage(
        @Part file: MultipartBody.Part,
        @Query("pathCategory") pathCategory: String = "IMAGE",
    ): ApiResponse<ResourceUploadDto>

    /**
     * Neither page nor size has a default, so every caller must supply both, and they go straight
     * into the query string.
     */
    @GET("chat/history")
    suspend fun history(
        @Query("conversationId") conversationId: Long,
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): ApiResponse<List<ChatMessageDto>>

    @GET("chat/pinned")
    suspend fun pinnedMessages(
        @Query("conversationId") conversationId: Long,
    ): ApiResponse<List<ChatMessageDto>>

    @GET("chat/my-conversations")
    suspend fun myConversations(): ApiResponse<List<ChatConversationDto>>

    @POST("chat/presence")
    suspend fun beatPresence(@Body body: PresenceBeatRequest): ApiResponse<PresenceBeatDto>

    @PUT("chat/mark-read")
    suspend fun markRead(
        @Query("conversationId") conversationId: Long,
        @Query("isDm") isDm: Boolean,
    ): Response<ResponseBody>

    @POST("chat/send")
    suspend fun send(@Body body: SendChatMessageRequest): ApiResponse<ChatMessageDto>

    /**
     * Deleting returns only a status. Edit, pin, unpin and react instead return the message as a
     * ChatMessageDto.
     */
    @DELETE("chat/messages/{id}")
    suspend fun deleteMessage(@Path("id") id: Long): Response<ResponseBody>

    @PATCH("chat/messages/{id}/content")
    suspend fun editMessage(
        @Path("id") id: Long,
        @Body body: EditChatMessageRequest,
    ): ApiResponse<ChatMessageDto>

    @POST("chat/messages/{id}/pin")
    suspend fun pinMessage(@Path("id") id: Long): ApiResponse<ChatMessageDto>

    @DELETE("chat/messages/{id}/pin")
    suspend fun unpinMessage(@Path("id") id: Long): ApiResponse<ChatMessageDto>

    @POST("chat/messages/{id}/reactions")
    suspend fun react(
        @Path("id") id: Long,
        @Body body: ChatReactionRequest,
    ): ApiResponse<ChatMessageDto>

    @POST("chat/groups")
    suspend fun createGroup(@Body body: CreateGroupRequest): ApiResponse<ChatConversationDto>

    @POST("chat/groups/{id}/join")
    suspend fun joinGroup(@Path("id") id: Long): ApiResponse<ChatConversationDto>

    /**
     * These endpoints sit under friend-requests rather than chat but share this interface. Accept
     * and reject put the id in the path and report only the HTTP status.
     */
    @PUT("friend-requests/{id}/accept")
    suspend fun acceptFriendRequest(@Path("id") id: Long): Response<ResponseBody>

    @PUT("friend-requests/{id}/reject")
    suspend fun rejectFriendRequest(@Path("id") id: Long): Response<ResponseBody>

    @GET("friend-requests/friends")
    suspend fun friends(): ApiResponse<List<PersonDto>>

    @GET("friend-requests/incoming")
    suspend fun incomingFriendRequests(): ApiResponse<List<IncomingFriendDto>>

    /**
     * Retrofit repeats the parameter once per list element, so targetIds [3, 7] becomes
     * targetIds=3&targetIds=7. The reply is a JSON object, so its keys arrive as strings such as
     * "3", and callers must look them up with the Long id converted to String.
     */
    @GET("friend-requests/batch-status")
    suspend fun friendStatus(@Query("targetIds") targetIds: List<Long>): ApiResponse<Map<String, String>>

    @GET("chat/people")
    suspend fun searchPeople(@Query("q") query: String): ApiResponse<List<PersonDto>>

    /**
     * The receiver goes in the query string and no body is sent, so only the status code reports
     * the outcome.
     */
    @POST("friend-requests")
    suspend fun sendFriendRequest(@Query("receiverId") receiverId: Long): Response<ResponseBody>

    @POST("chat/direct-conversation")
    suspend fun directConversation(@Query("targetUserId") targetUserId: Long): ApiResponse<DirectConversationDto>

    @GET("chat/groups/{id}/role")
    suspend fun groupRole(@Path("id") id: Long): ApiResponse<GroupRoleDto>

    @GET("chat/groups/{id}/members")
    suspend fun groupMembers(@Path("id") id: Long): ApiResponse<GroupMembersDto>

    /**
     * enabled is written into the query string as true or false. The reply body is not parsed.
     */
    @POST("chat/groups/{id}/notify")
    suspend fun setGroupNotify(@Path("id") id: Long, @Query("enabled") enabled: Boolean): Response<ResponseBody>

    @PATCH("chat/groups/{id}")
    suspend fun renameGroup(
        @Path("id") id: Long,
        @Body body: RenameGroupRequest,
    ): ApiResponse<GroupMembersDto>

    @PUT("chat/groups/{id}/avatar")
    suspend fun setGroupAvatar(
        @Path("id") id: Long,
        @Body body: SetGroupAvatarRequest,
    ): ApiResponse<GroupMembersDto>

    @POST("chat/groups/{id}/members")
    suspend fun addGroupMembers(
        @Path("id") id: Long,
        @Body body: AddGroupMembersRequest,
    ): ApiResponse<GroupMembersDto>

    @POST("chat/groups/{id}/leave")
    suspend fun leaveGroup(@Path("id") id: Long): ApiResponse<GroupMembersDto>

    @POST("chat/groups/{id}/owner")
    suspend fun transferGroupOwner(
        @Path("id") id: Long,
        @Body body: TransferGroupOwnerRequest,
    ): ApiResponse<GroupMembersDto>

    /**
     * Unlike the other group changes, disbanding returns no members DTO, only the raw response.
     */
    @DELETE("chat/groups/{id}")
    suspend fun disbandGroup(@Path("id") id: Long): Response<ResponseBody>

    /**
     * Both ids fill path segments by name, so removeGroupMember(5, 9) sends DELETE
     * chat/groups/5/members/9.
     */
    @DELETE("chat/groups/{id}/members/{userId}")
    suspend fun removeGroupMember(
        @Path("id") id: Long,
        @Path("userId") userId: Long,
    ): ApiResponse<GroupMembersDto>
}
