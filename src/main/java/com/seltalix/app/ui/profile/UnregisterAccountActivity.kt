package com.seltalix.app.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.login2.LoginViewModel
import app.login2.logoutCoroutine
import com.seltalix.app.R
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.ui.auth.LoginActivity
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Account deletion (the personal centre's "注销账号"): the server erases the account, then the app logs out as
 * LoginViewModel does (session, quota, cached user and local data) and opens the login screen.
 */
class UnregisterAccountActivity : AppCompatActivity(), KoinComponent {
    private val apiService: QuickNoteApiService by inject()
    private lateinit var viewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unregister_account)
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        findViewById<View>(R.id.btnCancel)!!.setOnClickListener { finish() }
        findViewById<View>(R.id.btnUnregister)!!.setOnClickListener { button -> unregister(button) }
    }

    private fun unregister(button: View) {
        button.isEnabled = false
        lifecycleScope.launch {
            val message = try {
                val response = apiService.deleteAccount(emptyMap<String, Any>())
                val body = response.body()
                if (response.isSuccessful && body?.code == 200) null else "注销失败: " + (body?.message ?: response.code())
            } catch (e: Exception) {
                "注销失败: " + e.message
            }
            if (message != null) {
                Toast.makeText(this@UnregisterAccountActivity, message, Toast.LENGTH_SHORT).show()
                button.isEnabled = true
                return@launch
            }
            Toast.makeText(this@UnregisterAccountActivity, "账号已注销", Toast.LENGTH_SHORT).show()
            viewModel.logoutCoroutine()
            startActivity(Intent(this@UnregisterAccountActivity, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
    }
}
