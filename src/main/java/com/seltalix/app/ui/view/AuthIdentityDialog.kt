package com.seltalix.app.ui.view

import android.content.Context
import android.content.Intent
import app.ui.main.MainActionRunnable
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.auth.LoginActivity

/**
 * The gate in front of anything that needs the user's agreement. Until the user has agreed to the service and privacy
 * terms (privacy_consent_prefs/has_consent), it shows the privacy consent dialog that MainActionRunnable builds:
 * agreeing records the consent, starts what SeltaLixApplication starts after consent and continues MainActivity's
 * start (MainActivityCallback2 kind 4); declining closes the app (kind 5). With the consent on record, [onSuccess]
 * runs: by default the sign-in screen.
 */
object AuthIdentityDialog {

    fun show(
        context: Context,
        isRegisterFlow: Boolean,
        onSuccess: () -> Unit = { context.startActivity(Intent(context, LoginActivity::class.java)) }
    ) {
        val hasConsent = context.getSharedPreferences("privacy_consent_prefs", Context.MODE_PRIVATE)
            .getBoolean("has_consent", false)
        if (hasConsent) {
            onSuccess()
            return
        }
        MainActionRunnable(context as MainActivity, 1).run()
    }
}
