package com.seltalix.app.ui.profile

import androidx.lifecycle.ViewModel
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.remote.dto.ApiResponse
import com.seltalix.app.data.remote.dto.CreateReportRequest
import com.seltalix.app.data.remote.dto.ReportDTO
import retrofit2.Response

/** The signed-in user's requests that the profile screens make: the problem report. */
class UserViewModel(private val apiService: QuickNoteApiService) : ViewModel() {

    suspend fun createReport(request: CreateReportRequest): Response<ApiResponse<ReportDTO>> =
        apiService.createReport(request)
}
