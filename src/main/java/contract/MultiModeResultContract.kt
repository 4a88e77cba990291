/*
 * One activity-result contract whose behaviour is fixed by the mode given at construction: 0 picks
 * openable content of a MIME type, 1 captures a photo to a given Uri, and any other value launches
 * an IntentSenderRequest. createIntent and parseResult both switch on the same mode, so T and U
 * must match it. The input is cast unchecked, so a wrong type throws ClassCastException when the
 * intent is built. getSynchronousResult never returns an immediate result, so every launch goes
 * through the activity.
 */
package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager

class MultiModeResultContract<T, U>(private val mode: Int) : ActivityResultContract<T, U>() {

    override fun createIntent(context: Context, input: T): Intent {
        when (mode) {
            0 -> {
                var typeRaw = input as String
                return Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(typeRaw)
            }
            1 -> {
                // Mode 1: the input is the Uri the camera app writes the full-size image to,
                // passed via EXTRA_OUTPUT.
                var inputRaw = input as Uri
                return Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, inputRaw)
            }
            else -> {
                var request = input as IntentSenderRequest
                var intent = Intent(ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST)
                var inputRaw = request.fillInIntent

                // An activity-options bundle carried on the fill-in intent is moved onto the outer
                // intent, so it travels separately from the fill-in extras.
                if (inputRaw != null) {
                    var bundle = inputRaw.getBundleExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE)
                    if (bundle != null) {
                        intent.putExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE, bundle)
                        inputRaw.removeExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE)

                        // 填充 Intent 由选项包创建时，去掉填充 Intent 重建请求
                        if (inputRaw.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                            var intentSender = request.intentSender
                            var flagsMask = request.flagsMask
                            var flagsValues = request.flagsValues

                            // The rebuilt request keeps the same sender and flags but drops the
                            // fill-in intent entirely.
                            request = IntentSenderRequest.Builder(intentSender)
                                .setFillInIntent(null)
                                .setFlags(flagsValues, flagsMask)
                                .build()
                        }
                    }
                }
                intent.putExtra(ActivityResultContracts.StartIntentSenderForResult.EXTRA_INTENT_SENDER_REQUEST, request)
                if (FragmentManager.isLoggingEnabled(2)) {
                    intent.toString()
                }
                return intent
            }
        }
    }

    override fun getSynchronousResult(    context: Context,
        input: T
    ): ActivityResultContract.SynchronousResult<U>? {
        when (mode) {
            0 -> {
                input as String

                return null
            }
            1 -> {
                input as Uri

                return null
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Maps the raw result by mode. Mode 0 returns the data Uri only on RESULT_OK, else null; mode
     * 1 returns true only for RESULT_OK; other modes wrap the code and data unchanged in an
     * ActivityResult. For example, mode 0 with RESULT_CANCELED yields null even if the data intent
     * carries a Uri.
     */
    private fun getResultApi24(resultCodeActivity: Int, data: Intent?): U {
        when (mode) {
            0 -> {
                var bundleMod = resultCodeActivity == Activity.RESULT_OK
                var output = data?.data
                var obj = if (bundleMod) output else null
                return obj as U
            }
            1 -> {
                var entryText = resultCodeActivity
                var bondleMod = if (entryText == Activity.RESULT_OK) true else false

                return bondleMod as U
            }
            else -> {
                var bundleMod = resultCodeActivity
                var rawTopicId = ActivityResult(bundleMod, data)

                return rawTopicId as U
            }
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): U {
        return getResultApi24(resultCode, intent)
    }
}
