/*
 * Sends a verification code, then restarts the countdown in its own coroutine, so loading clears
 * at once. Failures set errorMessage and start no countdown.
 */
package app.login2

import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

suspend fun sendCodeAction(viewModel: LoginViewModel, phone: String) {
    viewModel.loading.setValue(true)
    try {
        viewModel.authRepository.sendVerificationCode(phone)
        viewModel.authJob?.cancel()
        viewModel.authJob = viewModel.viewModelScope.launch {
            countdownAction(viewModel)
        }
    } catch (e: Exception) {
        viewModel.errorMessage.setValue(e.message ?: "发送验证码失败")
    } finally {
        viewModel.loading.setValue(false)
    }
}
