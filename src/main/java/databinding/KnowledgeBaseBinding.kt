package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltalix.app.R

/** Binding of layout fragment_knowledge_base (written by hand: this build has no binding generator). */
class KnowledgeBaseBinding private constructor(val root: View) {
    val btnBack: View = root.findViewById<View>(R.id.btn_back)!!
    val etSearch: EditText = root.findViewById<EditText>(R.id.et_search)!!
    val tabCategoryAll: TextView = root.findViewById<TextView>(R.id.tab_category_all)!!
    val tabCategoryTodo: TextView = root.findViewById<TextView>(R.id.tab_category_todo)!!
    val tabCategoryVoice: TextView = root.findViewById<TextView>(R.id.tab_category_voice)!!
    val tabCategoryDocument: TextView = root.findViewById<TextView>(R.id.tab_category_document)!!
    val tvFilterAll: TextView = root.findViewById<TextView>(R.id.tv_filter_all)!!
    val tvFilterToday: TextView = root.findViewById<TextView>(R.id.tv_filter_today)!!
    val tvFilterWeek: TextView = root.findViewById<TextView>(R.id.tv_filter_week)!!
    val tvFilterMonth: TextView = root.findViewById<TextView>(R.id.tv_filter_month)!!
    val tvFilterMore: TextView = root.findViewById<TextView>(R.id.tv_filter_more)!!
    val tvManageFolders: TextView = root.findViewById<TextView>(R.id.tv_manage_folders)!!
    val rvFolders: RecyclerView = root.findViewById<RecyclerView>(R.id.rv_folders)!!
    val tvEmptyFoldersHint: TextView = root.findViewById<TextView>(R.id.tv_empty_folders_hint)!!
    val tvSortOption: TextView = root.findViewById<TextView>(R.id.tv_sort_option)!!
    val swipeRefresh: SwipeRefreshLayout = root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
    val pinnedNotesSection: View = root.findViewById<View>(R.id.pinned_notes_section)!!
    val rvPinnedNotes: RecyclerView = root.findViewById<RecyclerView>(R.id.rv_pinned_notes)!!
    val rvAllNotes: RecyclerView = root.findViewById<RecyclerView>(R.id.rv_all_notes)!!
    val rvTodoGroups: RecyclerView = root.findViewById<RecyclerView>(R.id.rv_todo_groups)!!
    val emptyState: View = root.findViewById<View>(R.id.empty_state)!!
    val tvLoadMore: TextView = root.findViewById<TextView>(R.id.tv_load_more)!!
    val tvNoMore: TextView = root.findViewById<TextView>(R.id.tv_no_more)!!
    val loadingMoreIndicator: View = root.findViewById<View>(R.id.loading_more_indicator)!!
    val detailLoadingOverlay: View = root.findViewById<View>(R.id.detail_loading_overlay)!!
    val loadingLayout: View = root.findViewById<View>(R.id.loading_layout)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_knowledge_base, parent, attachToParent))

        fun bind(view: View) = KnowledgeBaseBinding(view)
    }
}
