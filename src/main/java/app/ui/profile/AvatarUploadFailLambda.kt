/*
 * Handles a failed avatar upload by clearing the quota-loading flag and showing a short toast with
 * the exception message, but only while the fragment is attached and its binding exists.
 */
package app.ui.profile

import com.seltalix.app.ui.profile.PersonalCenterFragment

internal fun PersonalCenterFragment.avatarUploadFailed(e: Exception) {
                        isQuotaLoading = false
                        if (isAdded && binding != null) {
                            android.widget.Toast.makeText(
                                requireContext(),
                                "头像上传失败: ${e.message}",
                                android.widget.Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
