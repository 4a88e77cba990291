package com.seltalix.app.ui.document

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.consent.dialog.PermissionRequestDialog
import app.document.async.DocumentFilePagerAdapter
import app.document.async.DocumentPickCallback
import app.document.async.FilePickCallback
import app.quota.ActivityLaunchAction
import app.quota.DocumentCategory
import app.quota.DocumentFileItem
import app.quota.FileTypes
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.seltalix.app.R
import contract.IntentPassThroughContract
import documentpick.DocumentFilePickHost

/**
 * The file browser: one page of the device's documents per source. A picked document goes back to the caller as the
 * result's data Uri (with read access granted).
 */
class DocumentFilePickActivity : AppCompatActivity(), DocumentFilePickHost {

    val categories: List<DocumentCategory> = FileTypes.sources
    lateinit var viewPager: ViewPager2

    /** True while the permission explanation is shown, so a second page does not open another one. */
    var isDialogShowing = false

    private lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var pickLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_file_pick)

        val permissionCallback = DocumentPickCallback(this, 0)
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            permissionCallback.onActivityResult(it)
        }
        val pickCallback = DocumentPickCallback(this, 1)
        pickLauncher = registerForActivityResult(IntentPassThroughContract()) { pickCallback.onActivityResult(it) }

        findViewById<View>(R.id.iv_back)!!.setOnClickListener { finish() }
        viewPager = findViewById(R.id.view_pager)!!
        viewPager.adapter = DocumentFilePagerAdapter(this)
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout)!!, viewPager) { tab, position ->
            tab.text = categories[position].title
        }.attach()
    }

    /** Explains why the documents are read, then asks for the permission (or opens the file manager instead). */
    override fun requestStoragePermissionIfNeeded() {
        if (isDialogShowing) return
        isDialogShowing = true
        PermissionRequestDialog(
            this,
            getString(R.string.permission_request_document_content, getString(R.string.app_name)),
            FilePickCallback(this, 0),
            FilePickCallback(this, 1),
            ActivityLaunchAction(this, 2),
            ActivityLaunchAction(this, 3)
        ).show()
    }

    /** Asks for read access to images and documents. */
    fun openPrimaryPicker() {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        permissionLauncher.launch(permissions)
    }

    /** Without the permission the system file manager still lets the user pick a document. */
    fun openSecondaryPicker() {
        openFileManager()
    }

    /** After the permission answer the pages list the documents again, starting from the current one. */
    fun continuePick() {
        val page = viewPager.currentItem
        viewPager.adapter = DocumentFilePagerAdapter(this)
        viewPager.setCurrentItem(page, false)
    }

    override fun openFileManager() {
        pickLauncher.launch(Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"))
    }

    override fun onDocumentPicked(doc: DocumentFileItem) {
        val result = Intent().apply {
            data = doc.uri
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }
}
