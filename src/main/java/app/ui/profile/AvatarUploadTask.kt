package app.ui.profile

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.quota.BitmapDownscaler
import app.quota.BitmapTempFileSaver
import app.quota.UriBitmapLoader
import com.seltalix.app.ui.profile.PersonalCenterFragment
import com.seltalix.app.data.api.QuickNoteApiService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

public suspend fun PersonalCenterFragment.uploadAvatar(context: Context, imageUri: Uri) {
  // Holds the dialog created on the main thread so the later main-thread blocks can dismiss it;
  // stays null when the fragment had no view.
  val loadingDialogRef = Ref.ObjectRef<Dialog?>()
  try {
    isQuotaLoading = true
    // Show a non-cancelable progress dialog only while the fragment still has its view
    loadingDialogRef.element = withContext(Dispatchers.Main) {
      if (isAdded && binding != null) {
        val progressBar = ProgressBar(requireActivity()).apply {
          isIndeterminate = true
        }
        val dialogBuilder = AlertDialog.Builder(requireActivity()).apply {
          setView(progressBar)
          setCancelable(false)
        }
        val dialog = dialogBuilder.create()
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog
      } else {
        null
      }
    }
    // A null result from any of the three IO steps ends the upload as a failure before any
    // request is sent.
    val bitmap = withContext(Dispatchers.IO) {
      UriBitmapLoader(context, imageUri).load()
    } ?: throw IllegalStateException("图片读取失败")
    val compressedBitmap = withContext(Dispatchers.IO) {
      BitmapDownscaler(bitmap, 800, 800).downscale()
    } ?: throw IllegalStateException("图片压缩失败")
    val tempFile = withContext(Dispatchers.IO) {
      BitmapTempFileSaver(context, compressedBitmap).save()
    } ?: throw IllegalStateException("图片保存失败")
    val requestFile = tempFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
    val multipartBody = MultipartBody.Part.createFormData("file", tempFile.name, requestFile)
    val api = dataStoreHolder.value as QuickNoteApiService
    val response = api.uploadAvatar(multipartBody)
    // Toast and dialog calls must run on the main thread.
    withContext(Dispatchers.Main) {
      avatarUpload(loadingDialogRef, response)
    }
    tempFile.delete()
  } catch (exception: Exception) {
    withContext(Dispatchers.Main) {
      loadingDialogRef.element?.dismiss()
      avatarUploadFailed(exception)
    }
  }
}
