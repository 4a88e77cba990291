/*
 * Fetches scenarios from ApiService and uploads an audio file for transcription with a chosen
 * scenario; an unsuccessful or bodiless response becomes an empty map rather than an error.
 */
package com.seltalix.app.data.repository

import com.seltalix.app.data.remote.ApiService
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class VoiceRepository(private val apiService: ApiService) {

    suspend fun getScenarios(): Map<String, String> {
        val response = apiService.getScenarios()
        if (response.isSuccessful) {
            return response.body() ?: emptyMap()
        }
        return emptyMap()
    }

    suspend fun transcribeAudio(audioFile: File, scenario: String): Map<String, Any> {
        val requestFile = audioFile.asRequestBody("audio/*".toMediaType())
        val body = MultipartBody.Part.createFormData("audio", audioFile.name, requestFile)
        val response = apiService.transcribeAudio(body, scenario)
        if (response.isSuccessful) {
            return response.body() ?: emptyMap()
        }
        return emptyMap()
    }

}
