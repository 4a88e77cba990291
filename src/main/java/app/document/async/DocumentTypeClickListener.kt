/*
 * Maps the integer type given at construction to one action on the document analysis screen. The
 * action is opening the document picker, starting analysis under a category label, running a
 * login-gated coroutine, or, for any other value, opening the knowledge base.
 */
package app.document.async

import android.content.Intent
import android.view.View
import com.seltalix.app.R
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import com.seltalix.app.ui.knowledge.KnowledgeBaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 文档分析页的点击监听器——选择文档、按类型启动分析、登录后操作或打开知识库 */
class DocumentTypeClickListener(
    private val activity: DocumentAnalysisActivityNew,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Types 0 and 10 both open the picker. Types 1–7 and 12–18 pass hard-coded labels, while 8
        // and 9 read theirs from string resources.
        when (type) {
            0 -> activity.showDocumentPicker()
            1 -> activity.startAnalysis("商业计划书")
            2 -> activity.startAnalysis("研究报告")
            3 -> activity.startAnalysis("数据报告")
            4 -> activity.startAnalysis("论文")
            5 -> activity.startAnalysis("政策文件")
            6 -> activity.startAnalysis("市场调研")
            7 -> activity.startAnalysis("通用分析")
            8 -> { // 产品说明书
                activity.startAnalysis(activity.getString(R.string.product_manual))
            }
            9 -> { // 产品推广
                activity.startAnalysis(activity.getString(R.string.product_promotion))
            }
            10 -> activity.showDocumentPicker()
            11 -> { // 需登录
                // When logged out, only the login screen opens and the action is not run, so the
                // user must tap again afterwards.
                if (!activity.authManager.isLoggedIn()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                // LoggedInActionCoroutine is the coroutine body, launched on the main dispatcher
                // in a freshly created scope.
                CoroutineScope(Dispatchers.Main).launch(block = LoggedInActionCoroutine(activity))
            }
            12 -> activity.startAnalysis("合同(协议)审查")
            13 -> activity.startAnalysis("产品设计")
            14 -> activity.startAnalysis("项目管理")
            15 -> activity.startAnalysis("财务分析")
            16 -> activity.startAnalysis("招投标文件")
            17 -> activity.startAnalysis("法律文书")
            18 -> activity.startAnalysis("技术方案")
            else -> {
                // Negative types and types above 18 land here, and the extra_default_filter extra
                // carries DOCUMENT_ANALYSIS to the knowledge base screen.
                val i = Intent(activity, KnowledgeBaseActivity::class.java)
                i.putExtra("extra_default_filter", "DOCUMENT_ANALYSIS")
                activity.startActivity(i)
            }
        }
    }
}
