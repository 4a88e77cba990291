package app.consent.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R

/** Asks before opening membership (the progress screen's ProgressClickListener): continue runs [onContinue]. */
class ConsentDialog(
    context: Context,
    private val onContinue: () -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_agreement_prompt, null, false)
        setContentView(root)
        root.findViewById<TextView>(R.id.tv_title)!!.text = "开通会员"
        root.findViewById<TextView>(R.id.tv_content)!!.text = "开通会员后即可使用此功能"
        root.findViewById<MaterialButton>(R.id.btn_cancel)!!.setOnClickListener { dismiss() }
        root.findViewById<MaterialButton>(R.id.btn_continue)!!.setOnClickListener { dismiss(); onContinue() }
    }
}
