package app.auth

import android.content.Context
import app.quota.AuthStore
import com.seltalix.app.data.api.QuickNoteApiService

class ServiceContainer(val context: Context, val apiService: QuickNoteApiService, val tokenManager: AuthStore) {
  var listener: PaymentView? = null
  var onReady: (() -> Unit?)? = null
}
