/*
 * Declares the app's Retrofit HTTP interface: each method maps one endpoint path and verb to a
 * suspend call, and a proxy that Retrofit builds turns each call into a request resolved against
 * the configured base URL, with paths both with and without a "v2/" prefix. Most calls return
 * Response, so HTTP errors come back as values for callers to inspect; getUser returns its body
 * directly and instead throws on a non-2xx status. The interface holds no state, and methods can
 * be called in any order, but some are used in pairs: an id from one call feeds a path in another,
 * as with the document file id and the download task id. The companion object fetches the shared
 * instance from the global Koin container instead of building a new one.
 */
package com.seltalix.app.data.api

import com.seltalix.app.data.model.AppVersionConfig
import com.seltalix.app.data.model.AskQuestionRequest
import com.seltalix.app.data.model.AskQuestionResponse
import com.seltalix.app.data.model.ContentSecurityAuditRequest
import com.seltalix.app.data.model.DocumentAnalysisResponse
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.model.OssUploadToken
import com.seltalix.app.data.model.QaHistoryItem
import com.seltalix.app.data.model.QaSessionInitResponse
import com.seltalix.app.data.model.SecureConfigRequest
import com.seltalix.app.data.model.TodoItem
import com.seltalix.app.data.model.User
import com.seltalix.app.data.remote.dto.ApiResponse
import com.seltalix.app.data.remote.dto.CreateFolderRequest
import com.seltalix.app.data.remote.dto.CreateReportRequest
import com.seltalix.app.data.remote.dto.CreateTodoRequest
import com.seltalix.app.data.remote.dto.DeviceInfoRequest
import com.seltalix.app.data.remote.dto.FolderDTO
import com.seltalix.app.data.remote.dto.LoginRequest
import com.seltalix.app.data.remote.dto.LoginResponse
import com.seltalix.app.data.remote.dto.LogoutRequest
import com.seltalix.app.data.remote.dto.NoteDetailDTO
import com.seltalix.app.data.remote.dto.NoteListItemDTO
import com.seltalix.app.data.remote.dto.OverdueSummaryDTO
import com.seltalix.app.data.remote.dto.ReportDTO
import com.seltalix.app.data.remote.dto.SendCodeResponse
import com.seltalix.app.data.remote.dto.TodoGroupDTO
import com.seltalix.app.data.remote.dto.TodoItemDTO
import com.seltalix.app.data.remote.dto.UpdateFolderOrderRequest
import com.seltalix.app.data.remote.dto.UpdateNoteFolderRequest
import com.seltalix.app.data.remote.dto.UpdateTodoRequest
import com.seltalix.app.data.remote.dto.UserInfoDTO
import com.seltalix.app.data.remote.dto.WeChatLoginRequest

import android.content.Context
import okhttp3.MultipartBody
import org.koin.core.context.GlobalContext
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface QuickNoteApiService {

    /**
     * Unlike the v2 calls, this one returns the list bare, with no ApiResponse wrapper, so callers
     * read the items straight from the response body.
     */
    @GET("todos")
    suspend fun getTodos(): Response<List<TodoItem>>


    /**
     * Paired with uncompleteTodo below: the two use the same id path and differ only in the last
     * path segment, and both return the raw body as a String.
     */
    @POST("todos/{id}/complete")
    suspend fun completeTodo(@Path("id") id: String): Response<String>


    @POST("todos/{id}/uncomplete")
    suspend fun uncompleteTodo(@Path("id") id: String): Response<String>


    /**
     * Sends the request object as a JSON body; the result arrives inside the ApiResponse wrapper,
     * so callers check both the HTTP status and the wrapper.
     */
    @POST("document/upload")
    suspend fun uploadDocument(@Body request: DocumentUploadRequest): Response<ApiResponse<DocumentUploadResponse>>

    /**
     * Same request and response shape as uploadDocument, aimed at the analyze path.
     */
    @POST("document/analyze")
    suspend fun analyzeDocument(@Body request: DocumentAnalyzeRequest): Response<ApiResponse<DocumentAnalyzeResponse>>

    @Multipart
    @POST("file/upload/image")
    suspend fun uploadImageFile(@Part file: okhttp3.MultipartBody.Part): Response<ApiResponse<FileUploadResponse>>

    /**
     * Same single-part contract as uploadImageFile; only the path differs.
     */
    @Multipart
    @POST("file/upload/voice")
    suspend fun uploadVoiceFile(@Part file: okhttp3.MultipartBody.Part): Response<ApiResponse<FileUploadResponse>>

    /**
     * Same single-part contract as uploadImageFile, on the document path.
     */
    @Multipart
    @POST("file/upload/document")
    suspend fun uploadDocumentFile(@Part file: okhttp3.MultipartBody.Part): Response<ApiResponse<FileUploadResponse>>

    /**
     * The file URL travels as a query parameter that Retrofit URL-encodes, so a full URL with
     * slashes and "?" still forms one value.
     */
    @DELETE("file/delete")
    suspend fun deleteFile(@retrofit2.http.Query("fileUrl") fileUrl: String): Response<String>


    /**
     * Returns a SendCodeResponse inside the wrapper; the code itself is later sent to
     * loginWithCode.
     */
    @POST("v2/auth/send-code")
    suspend fun sendVerificationCode(@Body request: SendCodeRequest): Response<ApiResponse<SendCodeResponse>>

    /**
     * Returns the same LoginResponse type as loginWithCode and loginWithYidun, so all three login
     * routes can share one handler for the result.
     */
    @POST("v2/auth/wechat-login")
    suspend fun loginWithWeChat(@Body request: WeChatLoginRequest): Response<ApiResponse<LoginResponse>>

    /**
     * Same LoginResponse result as the other login calls, with a YidunLoginRequest body.
     */
    @POST("v2/auth/yidun-login")
    suspend fun loginWithYidun(@Body request: YidunLoginRequest): Response<ApiResponse<LoginResponse>>


    // V2 API endpoints

    @PUT("v2/notes/{noteId}/summary")
    suspend fun updateNoteSummary(@Path("noteId") noteId: String, @Body body: Map<String, String>): Response<ApiResponse<Map<String, String>>>

    /**
     * Mirrors updateNoteSummary: the body is a plain string map, so the types do not fix which
     * keys the server reads, and a wrong key still compiles.
     */
    @PUT("v2/notes/{noteId}/title")
    suspend fun updateNoteTitle(@Path("noteId") noteId: String, @Body body: Map<String, String>): Response<ApiResponse<Map<String, String>>>

    // ========== Auth API ==========

    @POST("v2/auth/login")
    suspend fun loginWithCode(@Body request: LoginRequest): Response<ApiResponse<LoginResponse>>

    // ========== Document API ==========

    @Multipart
    @POST("v2/document-analysis")
    suspend fun createDocumentAnalysis(
        @Part("title") title: String,
        @Part("scenario") scenario: String,
        @Part("role") role: String?,
        @Part file: MultipartBody.Part?
    ): Response<ApiResponse<DocumentAnalysisResponse>>

    /**
     * Fetches by noteId, so an analysis is addressed by the id of its note rather than by an id of
     * its own.
     */
    @GET("v2/document-analysis/{noteId}")
    suspend fun getDocumentAnalysisDetail(@Path("noteId") noteId: String): Response<ApiResponse<DocumentAnalysisResponse>>

    /**
     * Reads the stored question-and-answer list for a note; askQuestion on the same path appends
     * one item and returns it.
     */
    @GET("v2/document-analysis/{noteId}/qa")
    suspend fun getQaHistory(@Path("noteId") noteId: String): Response<ApiResponse<List<QaHistoryItem>>>

    /**
     * The question goes in the query string, not the body, so it appears URL-encoded in the
     * request line; the overload further down sends an AskQuestionRequest body to a different path
     * instead.
     */
    @POST("v2/document-analysis/{noteId}/qa")
    suspend fun askQuestion(@Path("noteId") noteId: String, @retrofit2.http.Query("question") question: String): Response<ApiResponse<QaHistoryItem>>

    /**
     * The file content is not sent here; only its object-storage URL, name and size travel, all as
     * non-null query values. A Long fileSize, for example 2048, becomes "fileSize=2048".
     */
    @POST("v2/document-analysis/upload")
    suspend fun uploadDocumentFileWithOss(
        @retrofit2.http.Query("noteId") noteId: String,
        @retrofit2.http.Query("ossFileUrl") ossFileUrl: String,
        @retrofit2.http.Query("fileName") fileName: String,
        @retrofit2.http.Query("fileSize") fileSize: Long,
        @retrofit2.http.Query("title") title: String,
        @retrofit2.http.Query("scenario") scenario: String,
        @retrofit2.http.Query("role") role: String,
        @retrofit2.http.Query("deviceId") deviceId: String,
        @retrofit2.http.Query("userId") userId: String
    ): Response<ApiResponse<DocumentAnalysisResponse>>

    /**
     * Returns the id as a Long, while downloadDocumentFile takes documentFileId as a String path
     * segment, so the value has to be converted to text between the two calls.
     */
    @GET("v2/document-analysis/note/{noteId}/file-id")
    suspend fun getDocumentFileIdByNoteId(@Path("noteId") noteId: String): Response<ApiResponse<Long>>

    @GET("v2/document-files/{documentFileId}/download")
    suspend fun downloadDocumentFile(@Path("documentFileId") documentFileId: String): Response<okhttp3.ResponseBody>

    /**
     * Sends the chosen scenario as a query value; the Unit result means success can only be read
     * from the status and the wrapper.
     */
    @POST("v2/document-analysis/{noteId}/confirm-scenario")
    suspend fun confirmDocumentAnalysisScenario(@Path("noteId") noteId: String, @retrofit2.http.Query("scenario") scenario: String): Response<ApiResponse<Unit>>

    /**
     * The role is a required query value here, unlike the nullable role part in
     * createDocumentAnalysis.
     */
    @POST("v2/document-analysis/{noteId}/retry")
    suspend fun retryDocumentAnalysis(@Path("noteId") noteId: String, @retrofit2.http.Query("role") role: String): Response<ApiResponse<Unit>>

    // ========== Note CRUD ==========

    @PUT("notes/{id}")
    suspend fun updateNote(@Path("id") id: String, @Body note: Note): Response<ApiResponse<Note>>

    /**
     * Returns the raw body as a String rather than an ApiResponse, so the result is checked
     * differently from the v2 note calls.
     */
    @DELETE("notes/{id}")
    suspend fun deleteNote(@Path("id") id: String): Response<String>

    // ========== User API (v2) ==========

    @GET("v2/users/me")
    suspend fun getCurrentUserInfo(): Response<ApiResponse<UserInfoDTO>>

    /**
     * A multipart PUT whose parts are both nullable; a null part is skipped, so passing only
     * nickname sends only that part.
     */
    @Multipart
    @PUT("v2/users/me")
    suspend fun updateUserInfo(
        @Part("nickname") nickname: String?,
        @Part("avatarUrl") avatarUrl: String?
    ): Response<ApiResponse<UserInfoDTO>>

    /**
     * Same unnamed-part rule as the file uploads: the caller supplies a complete
     * MultipartBody.Part.
     */
    @Multipart
    @POST("v2/users/me/avatar")
    suspend fun uploadAvatar(@Part file: MultipartBody.Part): Response<ApiResponse<AvatarUploadResponse>>

    /**
     * Reads the settings that updateSyncSettings writes; both use the same path and response type.
     */
    @GET("v2/users/me/sync-settings")
    suspend fun getSyncSettings(): Response<ApiResponse<UserSyncSettingsResponse>>

    /**
     * Returns the settings after the update in the same shape as getSyncSettings, so callers can
     * take the saved state from this response.
     */
    @PUT("v2/users/me/sync-settings")
    suspend fun updateSyncSettings(@Body request: UpdateSyncSettingsRequest): Response<ApiResponse<UserSyncSettingsResponse>>

    // ========== User API ==========

    @GET("user/current")
    suspend fun getCurrentUser(): Response<User>

    /**
     * Returns a bare User, not the v2 wrapper, and is chosen over the multipart overload when a
     * User argument is passed.
     */
    @PUT("user/profile")
    suspend fun updateUserInfo(@Body user: User): Response<User>

    @POST("v2/auth/logout")
    suspend fun logout(@Body request: LogoutRequest? = LogoutRequest()): Response<ApiResponse<Unit>>

    // 账号注销
    @POST("v2/users/me/delete-account")
    suspend fun deleteAccount(@Body request: Any? = emptyMap<String, Any>()): Response<ApiResponse<Unit>>

    // ========== Quota API ==========

    /**
     * 获取额度信息（已登录用户）
     */
    @GET("v2/users/me/quota")
    suspend fun getQuotaInfo(): Response<ApiResponse<QuotaInfoResponse>>

    /**
     * 获取设备额度信息（未登录用户）
     */
    @GET("quota/device")
    suspend fun getDeviceQuota(@retrofit2.http.Query("deviceId") deviceId: String): Response<ApiResponse<QuotaInfoResponse>>

    /**
     * 检查并重置过期额度
     */
    @POST("quota/check-and-reset")
    suspend fun checkAndResetQuota(
        @retrofit2.http.Query("userId") userId: Long? = null,
        @retrofit2.http.Query("deviceId") deviceId: String? = null
    ): Response<ApiResponse<QuotaResetResponse>>

    /**
     * 重置设备额度
     */
    @POST("quota/reset-device")
    suspend fun resetDeviceQuota(@retrofit2.http.Query("deviceId") deviceId: String): Response<ApiResponse<Unit>>

    /**
     * 清除设备额度记录
     */
    @POST("quota/clear-device")
    suspend fun clearDeviceQuota(@retrofit2.http.Query("deviceId") deviceId: String): Response<ApiResponse<Unit>>

    /**
     * 同步设备额度到用户
     */
    @POST("quota/sync")
    suspend fun syncDeviceToUser(
        @retrofit2.http.Query("deviceId") deviceId: String,
        @retrofit2.http.Query("userId") userId: Long
    ): Response<ApiResponse<Unit>>

    /**
     * 更新额度（记录语音时长）
     */
    @POST("quota/update")
    suspend fun updateDeviceQuota(
        @retrofit2.http.Query("deviceId") deviceId: String,
        @retrofit2.http.Query("voiceSeconds") voiceSeconds: Int
    ): Response<ApiResponse<Unit>>

    /**
     * 更新额度使用量（记录语音时长和文档数）
     */
    @POST("quota/device/usage")
    suspend fun updateDeviceQuotaUsage(
        @retrofit2.http.Query("deviceId") deviceId: String,
        @retrofit2.http.Query("voiceSeconds") voiceSeconds: Int,
        @retrofit2.http.Query("documentCount") documentCount: Int
    ): Response<ApiResponse<Unit>>

    /**
     * 上传转写结果并更新额度
     */
    @POST("quota/device/usage-with-transcription")
    suspend fun updateDeviceQuotaUsageWithTranscription(@Body request: TranscriptionSyncRequest): Response<ApiResponse<Unit>>

    /**
     * 更新用户和设备时间戳
     */
    @POST("v2/users/me/update-timestamp")
    suspend fun updateUserAndDeviceTimestamp(
        @retrofit2.http.Query("deviceId") deviceId: String?
    ): Response<ApiResponse<Unit>>

    /**
     * 获取额度使用记录
     */
    @GET("quota/logs")
    suspend fun getQuotaUsageLogs(
        @retrofit2.http.Query("userId") userId: Long? = null,
        @retrofit2.http.Query("page") page: Int = 1,
        @retrofit2.http.Query("size") size: Int = 20
    ): Response<ApiResponse<PageResponse<QuotaUsageLogResponse>>>

    /**
     * 重置用户额度
     */
    @POST("quota/reset-user")
    suspend fun resetUserQuota(@retrofit2.http.Query("userId") userId: Long): Response<ApiResponse<Unit>>

    // ========== Notes API (v2) - Folder & Pin ==========

    /**
     * 获取笔记列表（支持分页、筛选、排序）
     * @param folderId 文件夹ID
     * @param type 类型
     * @param keyword 关键词搜索
     * @param page 页码，从1开始
     * @param size 每页数量
     * @param sort 排序方式
     */
    @GET("v2/notes")
    suspend fun getNotes(
        @retrofit2.http.Query("folderId") folderId: Long? = null,
        @retrofit2.http.Query("type") type: String? = null,
        @retrofit2.http.Query("archived") archived: Boolean? = null,
        @retrofit2.http.Query("keyword") keyword: String? = null,
        @retrofit2.http.Query("startDate") startDate: String? = null,
        @retrofit2.http.Query("endDate") endDate: String? = null,
        @retrofit2.http.Query("page") page: Int = 1,
        @retrofit2.http.Query("size") size: Int = 10,
        @retrofit2.http.Query("sort") sort: String = "updated_desc"
    ): Response<ApiResponse<PageResponse<NoteListItemDTO>>>

    /**
     * 获取文件夹列表
     */
    @GET("v2/folders")
    suspend fun getFolders(): Response<ApiResponse<List<FolderDTO>>>

    /**
     * 新建文件夹
     */
    @POST("v2/folders")
    suspend fun createFolder(@Body request: CreateFolderRequest): Response<ApiResponse<FolderDTO>>

    /**
     * 更新文件夹
     */
    @PUT("v2/folders/{id}")
    suspend fun updateFolder(@Path("id") id: String, @Body request: CreateFolderRequest): Response<ApiResponse<FolderDTO>>

    /**
     * 删除文件夹
     */
    @DELETE("v2/folders/{id}")
    suspend fun deleteFolder(@Path("id") id: String): Response<ApiResponse<Void>>

    /**
     * 更新文件夹排序
     */
    @PUT("v2/folders/reorder")
    suspend fun reorderFolders(@Body request: UpdateFolderOrderRequest): Response<ApiResponse<Void>>

    /**
     * 获取笔记详情
     */
    @GET("v2/notes/{id}")
    suspend fun getNoteById(@Path("id") id: String): Response<ApiResponse<NoteDetailDTO>>

    /**
     * 创建新笔记
     */
    @POST("notes")
    suspend fun createNote(@Body note: Note): Response<ApiResponse<Note>>

    /**
     * 修改笔记所属文件夹
     */
    @PUT("v2/notes/{id}")
    suspend fun updateNoteFolder(@Path("id") id: String, @Body request: UpdateNoteFolderRequest): Response<ApiResponse<NoteDetailDTO>>

    /**
     * 归档笔记
     */
    @POST("v2/notes/{id}/archive")
    suspend fun archiveNote(@Path("id") id: String): Response<ApiResponse<Void>>

    /**
     * 解档笔记
     */
    @POST("notes/{id}/unarchive")
    suspend fun unarchiveNote(@Path("id") id: String): Response<ApiResponse<Void>>

    /**
     * 获取置顶笔记
     */
    @GET("v2/notes/pinned")
    suspend fun getPinnedNotes(): Response<ApiResponse<List<NoteListItemDTO>>>

    /**
     * 置顶笔记
     */
    @POST("v2/notes/{id}/pin")
    suspend fun pinNote(@Path("id") id: String): Response<ApiResponse<Void>>

    /**
     * 取消置顶笔记
     */
    @DELETE("v2/notes/{id}/pin")
    suspend fun unpinNote(@Path("id") id: String): Response<ApiResponse<Void>>

    // ========== Feedback API ==========

    /**
     * 提交用户意见反馈
     */
    @POST("v2/feedback")
    suspend fun submitFeedback(
        @Body request: SubmitFeedbackRequest
    ): Response<ApiResponse<Unit>>

    // ========== System Config API ==========

    /**
     * 获取版本控制配置
     */
    @GET("v2/app/version")
    suspend fun getAppVersion(
        @retrofit2.http.Query("appType") appType: String = "SELTALIX"
    ): Response<ApiResponse<AppVersionConfig>>

    // ========== OSS API ==========

    /**
     * 获取 OSS 上传令牌
     */
    @GET("v2/oss/upload-token")
    suspend fun getOssUploadToken(
        @retrofit2.http.Query("fileName") fileName: String,
        @retrofit2.http.Query("fileType") fileType: String
    ): Response<ApiResponse<OssUploadToken>>

    // --- Todo API ---

    @GET("v2/todos/filtered-groups")
    suspend fun getFilteredTodoGroups(
        @retrofit2.http.Query("folderId") folderId: Long? = null,
        @retrofit2.http.Query("type") type: String? = null,
        @retrofit2.http.Query("keyword") keyword: String? = null,
        @retrofit2.http.Query("startDate") startDate: String? = null,
        @retrofit2.http.Query("endDate") endDate: String? = null,
        @retrofit2.http.Query("sortType") sortType: String = "URGENT",
        @retrofit2.http.Query("page") page: Int = 1,
        @retrofit2.http.Query("size") size: Int = 20
    ): Response<ApiResponse<PageResponse<TodoGroupDTO>>>

    /**
     * Returns a plain list, with no paging, and sorts by the same default "URGENT" as
     * getFilteredTodoGroups.
     */
    @GET("v2/todos/recent")
    suspend fun getRecentTodoGroups(
        @retrofit2.http.Query("sortType") sortType: String = "URGENT"
    ): Response<ApiResponse<List<TodoGroupDTO>>>

    @GET("v2/todos/count")
    suspend fun getTodoCount(): Response<ApiResponse<Long>>

    /**
     * Takes the same five filters as getFilteredTodoGroups, without sort or paging, so a caller
     * can pass one set of filter values to both calls.
     */
    @GET("v2/todos/search-count")
    suspend fun getTodoCountFiltered(
        @retrofit2.http.Query("folderId") folderId: Long? = null,
        @retrofit2.http.Query("type") type: String? = null,
        @retrofit2.http.Query("keyword") keyword: String? = null,
        @retrofit2.http.Query("startDate") startDate: String? = null,
        @retrofit2.http.Query("endDate") endDate: String? = null
    ): Response<ApiResponse<Long>>

    /**
     * Open todos (not completed, not archived) of the user's notes, of one folder when rootFolderId is given.
     */
    @GET("v2/todos/overdue-summary")
    suspend fun getOverdueSummary(
        @retrofit2.http.Query("rootFolderId") rootFolderId: Long? = null
    ): Response<ApiResponse<OverdueSummaryDTO>>

    // ========== Payment API ==========
    @GET("v2/payments/{orderNo}")
    suspend fun getPaymentOrder(
        @retrofit2.http.Path("orderNo") orderNo: String
    ): Response<ApiResponse<PaymentOrderResponse>>

    // ========== App Config API ==========
    @POST("v2/seltalix/config")
    suspend fun getSecureConfig(
        @Body request: SecureConfigRequest
    ): Response<ApiResponse<String>>

    @GET("v2/todos/by-note/{noteId}")
    suspend fun getTodosByNoteId(
        @retrofit2.http.Path("noteId") noteId: String
    ): Response<ApiResponse<List<TodoItemDTO>>>

    @POST("v2/todos")
    suspend fun createTodo(@Body request: CreateTodoRequest): Response<ApiResponse<TodoItemDTO>>

    @PUT("v2/todos/{id}")
    suspend fun updateTodo(@retrofit2.http.Path("id") id: String, @Body request: UpdateTodoRequest): Response<ApiResponse<TodoItemDTO>>

    /**
     * The response data is typed as Any, so callers have no fixed shape to read and usually check
     * only the status.
     */
    @DELETE("v2/todos/{id}")
    suspend fun deleteTodo(@retrofit2.http.Path("id") id: String): Response<ApiResponse<Any>>

    // ========== Report API ==========
    @POST("v2/reports/create")
    suspend fun createReport(@Body request: CreateReportRequest): Response<ApiResponse<ReportDTO>>

    // ========== QA API ==========
    @GET("v2/qa/{noteId}/init")
    suspend fun initQaSession(
        @retrofit2.http.Path("noteId") noteId: String
    ): Response<ApiResponse<QaSessionInitResponse>>

    /**
     * Overload of askQuestion: it sends a JSON body to the qa "ask" path and returns
     * AskQuestionResponse, unlike the query-string version on the document-analysis path.
     */
    @POST("v2/qa/{noteId}/ask")
    suspend fun askQuestion(
        @retrofit2.http.Path("noteId") noteId: String,
        @Body request: AskQuestionRequest
    ): Response<ApiResponse<AskQuestionResponse>>

    /**
     * Uses the same noteId path scheme as initQaSession and the ask overload; only a status comes
     * back.
     */
    @POST("v2/qa/{noteId}/close-high-risk")
    suspend fun closeQaSessionHighRisk(
        @retrofit2.http.Path("noteId") noteId: String
    ): Response<ApiResponse<Unit>>

    /**
     * Posts the audit record as a JSON body and expects only a status back.
     */
    @POST("v2/content-security/audit")
    suspend fun reportContentSecurityAudit(
        @Body request: ContentSecurityAuditRequest
    ): Response<ApiResponse<Unit>>

    /**
     * Posts the device info object as a JSON body; Unit data means nothing is read back.
     */
    @POST("v2/analytics/device")
    suspend fun reportDeviceInfo(
        @Body deviceInfo: DeviceInfoRequest
    ): Response<ApiResponse<Unit>>

    /**
     * deviceId is optional: when it is null the query parameter is left out, and only the event
     * body is sent.
     */
    @POST("v2/analytics/events")
    suspend fun reportEvents(
        @retrofit2.http.Query("deviceId") deviceId: String? = null,
        @Body request: EventReportRequest
    ): Response<ApiResponse<Unit>>

    // ========== Download Cache API ==========

    @POST("v2/downloads/{noteId}/generate")
    suspend fun generateDownloadFile(
        @retrofit2.http.Path("noteId") noteId: String,
        @retrofit2.http.Query("type") type: String
    ): Response<ApiResponse<DownloadTaskResponse>>

    /**
     * Addressed by the taskId, not the noteId: the id comes from the DownloadTaskResponse of
     * generateDownloadFile.
     */
    @GET("v2/downloads/tasks/{taskId}")
    suspend fun getDownloadTaskStatus(
        @retrofit2.http.Path("taskId") taskId: String
    ): Response<ApiResponse<DownloadTaskStatusResponse>>

    /**
     * Looks up by noteId plus type, the same two keys generateDownloadFile takes.
     */
    @GET("v2/downloads/{noteId}/cache")
    suspend fun getDownloadCache(
        @retrofit2.http.Path("noteId") noteId: String,
        @retrofit2.http.Query("type") type: String
    ): Response<ApiResponse<DownloadCacheResponse>>

    /**
     * With no Response wrapper, a non-2xx status makes Retrofit throw HttpException instead of
     * returning, so callers must catch it.
     */
    @GET("user/{userId}")
    suspend fun getUser(@Path("userId") userId: String): ApiResponse<User>

    /**
     * create looks the instance up in the global Koin container on each call, so Koin must be
     * started first and must hold a QuickNoteApiService definition, or the lookup throws; the
     * context argument plays no part in the lookup.
     */
    companion object {
        /** The app's service, as Koin builds it from app/di2/ApiServiceFactory. */
        fun create(context: Context): QuickNoteApiService = GlobalContext.get().get()
    }
}
