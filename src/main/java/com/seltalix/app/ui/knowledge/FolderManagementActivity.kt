/*
 * Lets a logged-in user list, add, rename and delete folders, and sends anyone else to the login
 * screen instead. The activity owns the list adapter and the dialogs. Every change goes through
 * the view model's optimistic methods. The view model's folder list, one-off messages and loading
 * flag are observed here and drive the list, the empty state, toasts and the overlay. A single
 * input dialog serves both adding and renaming; only the title, button text and prefilled name
 * differ.
 */
package com.seltalix.app.ui.knowledge

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R
import com.seltalix.app.databinding.ActivityFolderManagementBinding
import com.seltalix.app.ui.auth.LoginActivity
import app.todo.group.FolderListAdapter
import app.quota.SecurePreferences
import app.viewmodel.FolderManagementViewModel
import app.ui.widget.AppUtils

class FolderManagementActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityFolderManagementBinding
    internal lateinit var viewModel: FolderManagementViewModel
    internal lateinit var folderAdapter: FolderListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 登录逻辑
        val securePreferences = SecurePreferences.getInstance(this)
        // Checked before inflating, so a logged-out user never sees this layout. On that path
        // binding, viewModel and folderAdapter are never set.
        if (!securePreferences.isLoggedIn()) {
            val loginIntent = Intent(this, LoginActivity::class.java)
            // The class name is stored under return_to_activity for the login screen to read.
            // Finishing here keeps this unauthenticated screen off the back stack.
            loginIntent.putExtra("return_to_activity", FolderManagementActivity::class.java.name)
            startActivity(loginIntent)
            finish()
            return
        }

        binding = ActivityFolderManagementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Scoped to this activity, so the same view model instance outlives configuration changes.
        viewModel = ViewModelProvider(this)[FolderManagementViewModel::class.java]

        // 初始化 Adapter
        folderAdapter = FolderListAdapter(
            onFolderClick = { folder ->
                showCategoryInputDialog(
                    titleResId = R.string.edit_category,
                    buttonTextResId = R.string.save,
                    defaultName = folder.name
                ) { categoryName ->
                    viewModel.updateFolderNameOptimistically(
                        folder = folder,
                        newName = categoryName
                    )
                }
            },
            onDeleteClick = { folder -> viewModel.deleteFolderOptimistically(folder) }
        )

        binding.rvFolders.layoutManager = LinearLayoutManager(this)
        // Tapping a row opens the shared dialog prefilled with the folder name and passes the
        // trimmed new name on. Delete calls the view model directly, with no confirmation step.
        binding.rvFolders.adapter = folderAdapter

        // 点击事件
        binding.ivBack.setOnClickListener { finish() }
        binding.ivAddCategory.setOnClickListener { showAddCategoryDialog() }
        binding.btnAddCategory.setOnClickListener { showAddCategoryDialog() }

        // 观察 ViewModel
        viewModel.folders.observe(this, Observer { folders ->
            folderAdapter.submitList(folders.toList())
            // These two are toggled as a pair, so exactly one is visible. An empty list shows only
            // the empty-state container.
            binding.emptyStateContainer.isVisible = folders.isEmpty()
            binding.rvFolders.isVisible = folders.isNotEmpty()
        })

        viewModel.messageEvents.observe(this, Observer { message ->
            // The view model clears the message with null after a success; only a text is shown.
            if (!message.isNullOrBlank()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        })

        viewModel.isLoading.observe(this, Observer { isLoading ->
            binding.loadingOverlay.isVisible = isLoading
        })

        // Runs on every creation, including after rotation, so folders are reloaded even when the
        // retained view model already holds them.
        viewModel.refreshFolders()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // folderAdapter is checked because the login redirect returns before creating it. Any
            // exception, including an unset binding on that path, is caught and logged below.
            if (::folderAdapter.isInitialized) {
                binding.rvFolders.adapter = null
            }
            binding.ivBack.setOnClickListener(null)
            binding.ivAddCategory.setOnClickListener(null)
            binding.btnAddCategory.setOnClickListener(null)
            binding.root.clearAnimation()
        } catch (e: Exception) {
            Log.e("FolderManagementActivity", "清理资源失败", e)
        }
    }

    private fun showAddCategoryDialog() {
        showCategoryInputDialog(
            titleResId = R.string.new_category_dialog_title,
            buttonTextResId = R.string.confirm_save,
            defaultName = null
        ) { categoryName ->
            viewModel.addFolderOptimistically(categoryName)
        }
    }

    /** 通用分类输入对话框 (合并新增和编辑) */
    internal fun showCategoryInputDialog(
        titleResId: Int,
        buttonTextResId: Int,
        defaultName: String?,
        onConfirm: (String) -> Any?
    ) {
        // With no parent given, the inflated root carries no layout params, so the sizing below
        // goes through the AppUtils branch.
        val dialogView = layoutInflater.inflate(R.layout.dialog_category_input, null)

        // The !! asserts that the layout holds all four ids; a missing one throws
        // NullPointerException before the dialog is built.
        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_dialog_title)!!
        val etName = dialogView.findViewById<EditText>(R.id.et_folder_name)!!
        val btnCancel = dialogView.findViewById<MaterialButton>(R.id.btn_cancel)!!
        val btnConfirm = dialogView.findViewById<MaterialButton>(R.id.btn_confirm)!!

        tvTitle.setText(titleResId)
        btnConfirm.setText(buttonTextResId)
        etName.hint = getString(R.string.category_name_hint)

        defaultName?.let {
            etName.setText(it)
            // Places the cursor after the last character, so for "Notes" it sits at 5 and typing
            // appends.
            etName.setSelection(it.length)
        }

        val screenWidth = resources.displayMetrics.widthPixels
        // For example, a 1080-pixel-wide screen gives 918 pixels; toInt truncates any fraction.
        val dialogWidth = (screenWidth * 0.85f).toInt()
        dialogView.minimumWidth = dialogWidth

        dialogView.layoutParams?.let { params ->
            params.width = dialogWidth
            dialogView.layoutParams = params
        } ?: run {
            AppUtils.setLayoutSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, dialogView)
        }

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // A transparent window background lets the dialog layout's own background show instead of
        // the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        btnCancel.setOnClickListener { dialog.dismiss() }
        btnConfirm.setOnClickListener {
            // Trimmed before the check, so whitespace-only input keeps the dialog open and calls
            // nothing. The value onConfirm returns is ignored.
            val categoryName = etName.text.toString().trim()
            if (categoryName.isNotEmpty()) {
                onConfirm(categoryName)
                dialog.dismiss()
            }
        }

        dialog.show()
        // Applied after show(), once the window exists with its default size, so this width
        // replaces that size.
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
