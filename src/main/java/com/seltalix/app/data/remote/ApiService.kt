/*
 * Declares the Retrofit endpoints the app calls for login, voice transcription, audio document
 * analysis and recording-file transcription. Every method is a suspend function that returns a
 * retrofit2 Response, so callers must check the HTTP status and the body themselves. The
 * recording-file endpoints also wrap their payload in ApiResponse, where code 200 means success.
 * Files go up either as multipart bodies, with the file part sent beside text parts, or through
 * the v2 call, which passes a stored file's ossFileUrl and metadata as query parameters. In that
 * call Retrofit drops null query values, such as a missing title or fileDuration, from the URL.
 */
package com.seltalix.app.data.remote

import com.seltalix.app.data.model.AuthResponse
import com.seltalix.app.data.remote.dto.ApiResponse
import com.seltalix.app.data.remote.dto.LoginRequest
import com.seltalix.app.data.remote.dto.RecordingFileTranscriptionDTO
import com.seltalix.app.data.remote.dto.SendCodeRequest
import com.seltalix.app.data.remote.dto.WeChatLoginRequest

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * API服务接口
 */
interface ApiService {
    
    // ========== 认证相关 ==========
    
    @POST("auth/login")
    suspend fun loginWithCode(@Body request: LoginRequest): Response<AuthResponse>
    
    /**
     * Posts a WeChatLoginRequest as the JSON body and returns the same AuthResponse type as code
     * login, so both login paths can be handled alike.
     */
    @POST("auth/wechat-login")
    suspend fun loginWithWeChat(
        @Body request: WeChatLoginRequest
    ): Response<AuthResponse>
    
    /**
     * The body is typed as a plain String, not ApiResponse, so success here can only be judged
     * from the HTTP status.
     */
    @POST("auth/send-code")
    suspend fun sendVerificationCode(@Body request: SendCodeRequest): Response<String>
    
    // ========== 语音转录相关 ==========
    
    @Multipart
    @POST("voice/transcribe")
    suspend fun transcribeAudio(
        @Part audio: MultipartBody.Part,
        @Part("scenario") scenario: String
    ): Response<Map<String, Any>>
    
    /**
     * Scenarios come back as a string-to-string map, which is not wrapped in ApiResponse.
     */
    @GET("voice/scenarios")
    suspend fun getScenarios(): Response<Map<String, String>>
    
    // ========== 音频文档分析相关 ==========
    
    @Multipart
    @POST("document/analyze")
    suspend fun analyzeDocument(
        @Part file: MultipartBody.Part,
        @Part("analysisMode") analysisMode: String
    ): Response<Map<String, Any>>
    
    /**
     * Although this is a POST, noteId and the question are sent as URL query parameters with no
     * request body, so the question text is URL-encoded into the request line.
     */
    @POST("document/qa")
    suspend fun askQuestion(
        @Query("noteId") noteId: String,
        @Query("question") question: String
    ): Response<Map<String, String>>
    
    /**
     * This mirrors getScenarios: the analysis modes come back as an unwrapped string-to-string
     * map.
     */
    @GET("document/analysis-modes")
    suspend fun getAnalysisModes(): Response<Map<String, String>>
    
    // ========== 录音文件转写相关 ==========
    
    /**
     * 上传录音文件并转写
     */
    @Multipart
    @POST("recording-files/upload")
    suspend fun uploadRecordingFile(
        @Part file: MultipartBody.Part,
        @Part("title") title: String,
        @Part("transcriptionScenario") transcriptionScenario: String,
        @Part("deviceId") deviceId: String,
        @Part("userId") userId: String,
        @Part("fileDuration") fileDuration: Int?
    ): Response<ApiResponse<RecordingFileTranscriptionDTO>>
    
    /**
     * 使用OSS URL上传录音文件
     */
    @POST("v2/recording-files/upload")
    suspend fun uploadRecordingFileWithOss(
        @Query("noteId") noteId: String,
        @Query("ossFileUrl") ossFileUrl: String,
        @Query("fileName") fileName: String,
        @Query("fileSize") fileSize: Long,
        @Query("title") title: String?,
        @Query("transcriptionScenario") transcriptionScenario: String,
        @Query("deviceId") deviceId: String,
        @Query("userId") userId: String,
        @Query("fileDuration") fileDuration: Int?
    ): Response<ApiResponse<RecordingFileTranscriptionDTO>>
    
    /**
     * 查询转写状态
     */
    @GET("recording-files/{recordingFileId}/status")
    suspend fun getTranscriptionStatus(
        @Path("recordingFileId") recordingFileId: String
    ): Response<ApiResponse<RecordingFileTranscriptionDTO>>
    
    /**
     * 根据笔记ID获取录音文件信息
     */
    @GET("recording-files/note/{noteId}")
    suspend fun getRecordingFileByNoteId(
        @Path("noteId") noteId: String
    ): Response<ApiResponse<RecordingFileTranscriptionDTO>>
    
    /**
     * 启动转写
     */
    @POST("recording-files/{recordingFileId}/transcribe")
    suspend fun startTranscription(
        @Path("recordingFileId") recordingFileId: String
    ): Response<ApiResponse<String>>
}
