/*
 * Activity-result contract that launches the caller's intent unchanged and returns the raw result
 * code and data intent together as an ActivityResult, without parsing either.
 */
package contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/**
 * Intent 直通契约：直接使用传入的 intent，结果包装为 ActivityResult。
 */
class IntentPassThroughContract : ActivityResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
