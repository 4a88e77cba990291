/*
 * Finishes an avatar upload once the Retrofit response arrives. It dismisses the dialog held in
 * the shared ref, clears the quota-loading flag, and stops if the fragment is detached or its
 * binding is gone. Success requires both a successful HTTP response with a body and an ApiResponse
 * whose code is 200 and whose data is present. That data is read as an AvatarUploadResponse, and
 * its avatarUrl is loaded into the avatar view, copied into the ViewModel's current user and
 * stored under "avatar_url" in the user store's preferences. Any other outcome shows a failure
 * toast.
 */
package app.ui.profile

import androidx.appcompat.app.AlertDialog
import app.quota.AvatarLoader
import com.seltalix.app.ui.profile.PersonalCenterFragment
import com.seltalix.app.data.api.AvatarUploadResponse
import com.seltalix.app.data.remote.dto.ApiResponse

internal suspend fun PersonalCenterFragment.avatarUpload(progressDialogRef: kotlin.jvm.internal.Ref.ObjectRef<*>, response: retrofit2.Response<*>) {
                        (progressDialogRef.element as AlertDialog?)?.dismiss()
                        isQuotaLoading = false
                        
                        // Dismissing the dialog and clearing the flag come before this check, so
                        // both still happen when the fragment was detached while the upload ran.
                        if (!isAdded || binding == null) return
                        
                        if (response.isSuccessful && response.body() != null) {
                            val apiResponse = response.body() as ApiResponse<*>
                            // An HTTP success is not enough on its own: when the envelope's code
                            // is not 200 or data is null, the toast shows the server's
                            // apiResponse.message instead.
                            if (apiResponse.code == 200 && apiResponse.data != null) {
                                val uploadResponse = apiResponse.data as AvatarUploadResponse
                                val avatarUrl = uploadResponse.avatarUrl
                                
                                AvatarLoader.loadAvatar(
                                    context = requireContext(),
                                    imageView = binding!!.ivAvatar,
                                    avatarUrl = avatarUrl,
                                    useRemote = true
                                )
                                
                                // 同步更新 ViewModel 的 userInfo
                                viewModel.userInfo.value?.let { currentUser ->
                                    viewModel.userInfo.value = currentUser.copy(avatarUrl = avatarUrl)
                                }
                                
                                // The URL is written to preferences as well as to the ViewModel,
                                // so it outlives this screen; apply() saves asynchronously.
                                val accountStore = getUserStore()
                                accountStore.prefs.edit().putString("avatar_url", avatarUrl).apply()
                                
                                avatarUrl.take(50)
                                
                                android.widget.Toast.makeText(
                                    requireContext(),
                                    "头像上传成功",
                                    android.widget.Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                android.widget.Toast.makeText(
                                    requireContext(),
                                    "头像上传失败: ${apiResponse.message}",
                                    android.widget.Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            android.widget.Toast.makeText(
                                requireContext(),
                                "头像上传失败",
                                android.widget.Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
