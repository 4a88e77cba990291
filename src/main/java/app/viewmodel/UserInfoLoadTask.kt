/*
 * Fetches the current user from the API and maps it into userInfo, setting errorMessage on every
 * failure path; isLoading is raised for the call and cleared in finally.
 */
package app.viewmodel

import com.seltalix.app.utils.UserMapper

class UserInfoLoadTask(private val viewModel: PersonalCenterViewModel) {

    suspend fun run() {
        try {
            viewModel.isLoading.value = true
            val response = viewModel.apiService.getCurrentUserInfo()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                // HTTP success alone is not enough: the body must also carry code 200 and non-null
                // data, otherwise its message is shown.
                if (apiResponse.code == 200 && apiResponse.data != null) {
                    val user = UserMapper.toUser(apiResponse.data!!)

                    viewModel.userInfo.value = user
                } else {
                    viewModel.errorMessage.value = "加载用户信息失败: ${apiResponse.message}"
                }
            } else {
                viewModel.errorMessage.value = "加载用户信息失败"
            }
        } catch (e: Exception) {
            viewModel.errorMessage.value = "加载用户信息失败：${e.message}"
        } finally {
            viewModel.isLoading.value = false
        }
    }
}
