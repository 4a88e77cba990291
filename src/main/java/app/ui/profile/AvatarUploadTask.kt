package app.ui.profile

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.quota.AvatarLoader
import com.seltalix.app.data.api.QuickNoteApiService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

public suspend fun PersonalCenterFragment.uploadAvatar(context: Context, imageUri: Uri) {
  try {
    isQuotaLoading = true
    // Holds the dialog created on the main thread so the later main-thread block can dismiss it;
    // stays null when the fragment had no view.
    val loadingDialogRef = Ref.ObjectRef<Dialog?>()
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
    // A null result from any of the three IO steps ends the upload before any request is sent.
    val bitmap = withContext(Dispatchers.IO) {
      AvatarLoader.loadUriBitmap(context, imageUri)
    } ?: return
    val compressedBitmap = withContext(Dispatchers.IO) {
      AvatarLoader.downscaleBitmap(bitmap, 800, 800)
    } ?: return
    val tempFile = withContext(Dispatchers.IO) {
      AvatarLoader.saveBitmapToTempFile(context, compressedBitmap)
    } ?: return
    val requestFile = tempFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
    val multipartBody = MultipartBody.Part.createFormData("file", tempFile.name, requestFile)
    // A value of another type throws ClassCastException here, which the catch below reports as a
    // failed upload.
    val api = dataStoreHolder.value as QuickNoteApiService
    val response = api.uploadAvatar(multipartBody)
    // Toast and dialog calls must run on the main thread.
    withContext(Dispatchers.Main) {
      val loadingDialog = loadingDialogRef.element
      if (loadingDialog != null) {
        loadingDialog.dismiss()
      }
      Toast.makeText(requireContext(), "头像上传成功", Toast.LENGTH_SHORT).show()
    }
    tempFile.delete()
  } catch (exception: Exception) {
    withContext(Dispatchers.Main) {
      Toast.makeText(requireContext(), "上传失败: ${exception.message}", Toast.LENGTH_SHORT).show()
    }
  }
}
