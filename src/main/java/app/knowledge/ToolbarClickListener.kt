/*
 * Dispatches the knowledge-base page's clicks by an action number fixed at construction:
 * navigation, refresh, folder management, sorting, time filters and category filters. The sort and
 * time-range cases build dialogs whose own listeners call back into the fragment. The custom range
 * dialog keeps its start and end dates in two shared Ref boxes. The date listeners update these
 * boxes and the confirm button reads them, so cancel leaves the view model's range unchanged.
 */
package app.knowledge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R
import java.time.LocalDate
import kotlin.jvm.internal.Ref
import app.viewmodel.CategoryFilter
import app.viewmodel.TimeFilter

/**
 * 知识库页 — 工具栏/筛选/排序点击监听器，通过 action 编号区分多个点击事件
 * @param fragment 宿主 Fragment
 * @param action 0=back, 1=refresh, 2/3=folderManagement, 4=sortClick,
 *   5=filterAll, 6=filterToday, 7=filterLast7Days, 8=filterThisMonth, 9=timeRangeDialog,
 *   10=categoryAll, 11=categoryTodo, else=categoryDocument
 */
internal class ToolbarClickListener(
    private val fragment: KnowledgeBaseFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Goes through the dispatcher so any registered back callbacks run before the
                // default behaviour.
                fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            1 -> {
                val vm = fragment.viewModel
                // Logged-out users get their data cleared instead of a refresh; when logged in,
                // refresh is skipped while a load-more or refresh is running, and null counts as
                // not running.
                if (!fragment.authStore.isLoggedIn()) {
                    vm.clearData()
                } else if (vm.loadingMore.value != true &&
                    vm.refreshing.value != true
                ) {
                    vm.refresh()
                }
            }
            2 -> {
                fragment.openFolderManagement()
            }
            3 -> {
                fragment.openFolderManagement()
            }
            4 -> {
                val sheetView = fragment.layoutInflater
                    .inflate(R.layout.dialog_sort_options, null)
                val dialog = com.google.android.material.bottomsheet.BottomSheetDialog(
                    fragment.requireContext()
                )
                // Both options share the dialog so each can dismiss it after applying its order.
                sheetView.findViewById<View>(R.id.sort_latest_modified)
                    .setOnClickListener(SortOptionClickListener(fragment, dialog, 0))
                sheetView.findViewById<View>(R.id.sort_latest_created)
                    .setOnClickListener(SortOptionClickListener(fragment, dialog, 1))
                dialog.setContentView(sheetView)
                dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
                    ?.setBackgroundResource(android.R.color.transparent)
                dialog.show()
            }
            5 -> {
                // Choosing all passes deselect = true, while the preset ranges pass false.
                fragment.applyTimeFilter(TimeFilter.ALL, deselect = true)
            }
            6 -> {
                fragment.applyTimeFilter(TimeFilter.TODAY, deselect = false)
            }
            7 -> {
                fragment.applyTimeFilter(TimeFilter.LAST_7_DAYS, deselect = false)
            }
            8 -> {
                fragment.applyTimeFilter(TimeFilter.THIS_MONTH, deselect = false)
            }
            9 -> {
                // Returns early when the fragment is detached, since requireContext() below would
                // throw.
                if (!fragment.isAdded) return
                val dialogView = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.dialog_time_range_filter, null)
                val desiredWidth = (fragment.resources.displayMetrics.widthPixels * 0.85f).toInt()
                dialogView.minimumWidth = desiredWidth
                val params = dialogView.layoutParams
                if (params != null) {
                    params.width = desiredWidth
                    dialogView.layoutParams = params
                } else {
                    dialogView.layoutParams =
                        ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                val tvStartDate = dialogView.findViewById<TextView>(R.id.tv_start_date)
                val tvEndDate = dialogView.findViewById<TextView>(R.id.tv_end_date)
                val tvReset = dialogView.findViewById<TextView>(R.id.tv_reset_range)
                val btnCancel = dialogView.findViewById<MaterialButton>(R.id.btn_cancel)
                val btnConfirm = dialogView.findViewById<MaterialButton>(R.id.btn_confirm)

                val (savedStart, savedEnd) = fragment.viewModel.customStartDate to
                        fragment.viewModel.customEndDate
                val startDateRef = Ref.ObjectRef<LocalDate?>()
                startDateRef.element = savedStart
                val endDateRef = Ref.ObjectRef<LocalDate?>()
                endDateRef.element = savedEnd
                // Unless both ends were saved, the dialog starts with the last seven days ending
                // today, e.g. the 10th gives the 4th to the 10th; a half-set range is replaced as
                // well.
                if (startDateRef.element == null || endDateRef.element == null) {
                    val today = LocalDate.now()
                    endDateRef.element = today
                    startDateRef.element = today.minusDays(6)
                }

                // Both date listeners share the same Ref objects, so a date picked for one end is
                // visible to the other end and to the confirm button.
                tvStartDate.setOnClickListener(
                    DateRangeClickListener(fragment, startDateRef, endDateRef, tvStartDate, tvEndDate, 0)
                )
                tvEndDate.setOnClickListener(
                    DateRangeClickListener(fragment, startDateRef, endDateRef, tvStartDate, tvEndDate, 1)
                )

                val showDialog = AlertDialog.Builder(fragment.requireContext())
                    .setView(dialogView)
                    .setCancelable(true)
                    .create()
                showDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                tvReset.setOnClickListener {
                    // Reset applies all time at once, without waiting for confirm.
                    fragment.applyTimeFilter(TimeFilter.ALL, deselect = true)
                    showDialog.dismiss()
                }
                btnCancel.setOnClickListener { showDialog.dismiss() }
                btnConfirm.setOnClickListener {
                    // Reads the Refs at click time, so any dates picked since the dialog opened
                    // are applied.
                    fragment.applyCustomTimeRange(startDateRef.element, endDateRef.element)
                    showDialog.dismiss()
                }
                // Labels are filled from the Refs before showing, so they display the saved or
                // default range.
                KnowledgeBaseFragment.updateTimeRangeLabels(tvStartDate, tvEndDate, fragment, startDateRef, endDateRef)
                showDialog.show()
                // Width is set after show() so the window takes 85% of the screen, e.g. 918 px on
                // a 1080 px screen.
                showDialog.window?.setLayout(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            10 -> {
                fragment.setCategoryFilter(CategoryFilter.ALL)
            }
            11 -> {
                fragment.setCategoryFilter(CategoryFilter.TODO)
            }
            else -> {
                // Any action number not matched above selects the document category.
                fragment.setCategoryFilter(CategoryFilter.DOCUMENT)
            }
        }
    }
}
