package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seltalix.app.R

/** View binding of layout/main.xml (MainActivity's own home). */
class MainBinding private constructor(val root: View) {
    val ivUserAvatar: ImageView = root.findViewById(R.id.iv_user_avatar)!!
    val tvMemberStatus: TextView = root.findViewById(R.id.tv_member_status)!!
    val cardAnalyzeDocument: View = root.findViewById(R.id.card_analyze_document)!!
    val tabAll: TextView = root.findViewById(R.id.tab_all)!!
    val tabTodo: TextView = root.findViewById(R.id.tab_todo)!!
    val tabDocument: TextView = root.findViewById(R.id.tab_document)!!
    val tvViewAll: TextView = root.findViewById(R.id.tv_view_all)!!
    val tvSortRecent: TextView = root.findViewById(R.id.tv_sort_recent)!!
    val tvSortUrgent: TextView = root.findViewById(R.id.tv_sort_urgent)!!
    val rvNotes: RecyclerView = root.findViewById(R.id.rv_notes)!!
    val emptyLayout: View = root.findViewById(R.id.empty_layout)!!
    val errorLayout: View = root.findViewById(R.id.error_layout)!!
    val tvErrorMessage: TextView = root.findViewById(R.id.tv_error_message)!!
    val btnRetry: Button = root.findViewById(R.id.btn_retry)!!
    val progressLoading: ProgressBar = root.findViewById(R.id.progress_loading)!!
    val fabAddTodo: View = root.findViewById(R.id.fab_add_todo)!!
    val bottomNavigation: BottomNavigationView = root.findViewById(R.id.bottom_navigation)!!

    companion object {
        fun inflate(inflater: LayoutInflater): MainBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MainBinding =
            bind(inflater.inflate(R.layout.main, parent, attachToParent))

        fun bind(view: View): MainBinding = MainBinding(view)
    }
}
