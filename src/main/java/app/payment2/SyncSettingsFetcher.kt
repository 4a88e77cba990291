/*
 * Requests sync settings through the repository API and returns the raw Retrofit response, so the
 * caller does the success checks.
 */
package app.payment2

import com.seltalix.app.data.api.UserSyncSettingsResponse
import com.seltalix.app.data.remote.dto.ApiResponse
import com.seltalix.app.ui.payment.PaymentActivity
import retrofit2.Response

suspend fun PaymentActivity.fetchSyncSettings(): Response<ApiResponse<UserSyncSettingsResponse>> {
        val api =
            dataRepository.value
        return api.getSyncSettings()
    }
