/*
 * Handles the confirm button of the logout and account-deletion dialogs, picked by mode: 0 logs
 * out, any other value deletes the account. Both paths dismiss the dialog first and stop with a
 * toast when f_2.f0 returns "NONE" for the fragment's context. Deletion calls QuickNoteApiService
 * on the main dispatcher and, only when the body's code is 200, logs out through the fragment's
 * view model and opens the login screen.
 */
package app.ui.profile

import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.f_2
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.ui.profile.PersonalCenterFragment

import kotlinx.coroutines.launch

class NetworkCheckClickListener(
    val dialog: AlertDialog,
    val fragment: PersonalCenterFragment,
    val mode: Int
) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View?) {
        when (mode) {
            0 -> {
                dialog.dismiss()
                // (x != "NONE").not() is just x == "NONE"; in that case only the toast runs.
                if ((f_2.f0(fragment.requireContext()) != "NONE").not()) {
                    android.widget.Toast.makeText(fragment.requireContext(), "请检查网络", android.widget.Toast.LENGTH_SHORT).show()
                } else {
                    fragment.viewModel.logout()
                }
            }
            else -> {
                dialog.dismiss()
                if ((f_2.f0(fragment.requireContext()) != "NONE").not()) {
                    android.widget.Toast.makeText(fragment.requireContext(), "请检查网络", android.widget.Toast.LENGTH_SHORT).show()
                    return
                }
                // Toasts use the application context, which stays valid if the fragment detaches
                // while the request runs.
                val context = fragment.requireContext().applicationContext
                kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch {
                    try {
                        val response = QuickNoteApiService.create(context).deleteAccount(emptyMap<String, Any>())
                        if (response.isSuccessful && response.body() != null) {
                            val body = response.body()!!
                            if (body.code == 200) {
                                android.widget.Toast.makeText(context, "账号已注销", android.widget.Toast.LENGTH_SHORT).show()
                                fragment.viewModel.logout()
                                // The scope is not tied to the fragment, so the coroutine can
                                // finish after the fragment is removed; this check keeps
                                // openLoginScreen from running then.
                                if (fragment.isAdded) {
                                    fragment.openLoginScreen()
                                }
                            } else {
                                android.widget.Toast.makeText(context, "注销失败: " + body.message, android.widget.Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            android.widget.Toast.makeText(context, "注销失败", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        android.widget.Toast.makeText(context, "注销失败: " + e.message, android.widget.Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
