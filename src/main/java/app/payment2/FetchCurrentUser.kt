/*
 * Asks the payment activity's data repository for the current user's info and returns the Retrofit
 * response unchanged, which may be null.
 */
package app.payment2

import com.seltalix.app.data.remote.dto.UserInfoDTO
import com.seltalix.app.data.remote.dto.ApiResponse
import com.seltalix.app.ui.payment.PaymentActivity
import retrofit2.Response

class FetchCurrentUser(private val activity: PaymentActivity) {

    suspend fun fetch(): Response<ApiResponse<UserInfoDTO>>? {
        return activity.dataRepository.value.getCurrentUserInfo()
    }
}
