/*
 * Publishes countdown values 60 down to 0, one per second.
 */
package app.login2

import kotlinx.coroutines.delay

suspend fun countdownAction(viewModel: LoginViewModel) {
    var c = 60
    while (c >= 0) {
        viewModel.countdown.setValue(c)
        delay(1000)
        c--
    }
}
