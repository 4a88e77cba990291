package com.seltalix.app.ui.document

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.auth.EventReporter
import app.document.async.AnalysisTypeClickListener
import app.document.async.AnalysisTypeClickListener2
import app.document.async.ClickActionLambda
import app.document.async.DialogShowListener
import app.document.async.DocumentActionRunnable
import app.document.async.DocumentAnalysisCallback
import app.document.async.DocumentAnalysisQuotaCheck
import app.document.async.DocumentAnalysisQuotaTrack
import app.document.async.DocumentDialogClickListener
import app.document.async.DocumentDragListener
import app.document.async.DocumentQuotaCheck
import app.document.async.DocumentTypeClickListener
import app.document.async.LinkValidationJob
import app.document.async.LinkValidationTask
import app.document.async.MessageHandlerLambda
import app.document.async.QuotaRefresher
import app.document.async.loadAnalyzingCount
import app.quota.DocumentFileItem
import app.quota.QuotaManager
import app.quota.SecurePreferences
import app.viewmodel.DocumentAnalysisViewModel
import com.seltalix.app.data.api.ApiErrorInterceptor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.seltalix.app.R
import com.seltalix.app.databinding.ActivityDocumentAnalysisNewBinding
import com.seltalix.app.utils.UserMapper
import contract.IntentPassThroughContract
import contract.MultiModeResultContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import java.io.File

/**
 * The home screen: choose a kind of document (scenario) and a file or link, then start its analysis.
 * A file comes from the file browser, the system picker, the album, the camera or drag-and-drop; every start passes
 * the quota check first, and with no quota left the quota dialog offers the membership screen.
 */
class DocumentAnalysisActivityNew : AppCompatActivity() {

    lateinit var binding: ActivityDocumentAnalysisNewBinding
    lateinit var viewModel: DocumentAnalysisViewModel

    val authManager: SecurePreferences by lazy { SecurePreferences.getInstance(this) }
    val quotaManager: QuotaManager by inject()
    val eventTracker: EventReporter by inject()

    /** The photo file the camera writes into, set just before the camera opens. */
    var cameraPhotoFile: File? = null

    /** Launches the file browser and the system picker; the picked Uri comes back to handleSelectedFile. */
    lateinit var filePickerLauncher: ActivityResultLauncher<Intent>
    private lateinit var albumLauncher: ActivityResultLauncher<String>
    private lateinit var cameraLauncher: ActivityResultLauncher<Uri>

    /** The role (CREATOR or READER) while an analysis is being started. */
    var currentRole: String? = null

    /** The scenario the user chose, e.g. "商业计划书"; null until one is chosen. */
    private var analysisType: String? = null
    private var selectedUri: Uri? = null

    /** Registered with ApiErrorInterceptor while the home is shown: another device logged in to this account. */
    private val deviceLoginConflictCallback: (String) -> Unit = { showDeviceLoginConflict() }
    private var conflictDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDocumentAnalysisNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this).get(DocumentAnalysisViewModel::class.java)

        val pickCallback = DocumentAnalysisCallback(this, 0)
        filePickerLauncher = registerForActivityResult(IntentPassThroughContract()) { pickCallback.onActivityResult(it) }
        albumLauncher = registerForActivityResult(MultiModeResultContract<String, Uri?>(0)) { uri ->
            if (uri != null) handleSelectedFile(uri)
        }
        val cameraCallback = DocumentAnalysisCallback(this, 1)
        cameraLauncher = registerForActivityResult(MultiModeResultContract<Uri, Boolean>(1)) { cameraCallback.onActivityResult(it) }

        viewModel.messageState.observe(this) { message -> if (message != null) MessageHandlerLambda(this, 0).invoke(message) }

        binding.cardUpload.setOnClickListener(DocumentTypeClickListener(this, 0))
        binding.btnBrowseFiles.setOnClickListener(DocumentTypeClickListener(this, 10))
        binding.btnLink.setOnClickListener(DocumentTypeClickListener(this, 11))
        binding.layoutHistory.setOnClickListener(DocumentTypeClickListener(this, 19))
        for (chip in binding.scenarioGroup.children) {
            chip.setOnClickListener(DocumentTypeClickListener(this, (chip.tag as String).toInt()))
        }
        binding.btnScenarios.setOnClickListener { binding.scrollView.post(DocumentActionRunnable(this, 1)) }
        binding.cardUpload.setOnDragListener(DocumentDragListener(this))

        val navigation = DocumentAnalysisCallback(this, 2)
        binding.bottomNavigation.setOnItemSelectedListener(navigation)
        binding.bottomNavigation.setOnItemReselectedListener(navigation)
        binding.bottomNavigation.post(DocumentActionRunnable(this, 0))
        UserMapper.checkForUpdate(this, get())
    }

    override fun onResume() {
        super.onResume()
        ApiErrorInterceptor.setDeviceLoginConflictCallback(deviceLoginConflictCallback)
        lifecycleScope.launch { QuotaRefresher(this@DocumentAnalysisActivityNew).run() }
        lifecycleScope.launch(Dispatchers.IO) { loadAnalyzingCount(this@DocumentAnalysisActivityNew) }
    }

    override fun onPause() {
        super.onPause()
        ApiErrorInterceptor.clearDeviceLoginConflictCallback(deviceLoginConflictCallback)
    }

    /** The forced logout, as on MainActivity. */
    private fun showDeviceLoginConflict() {
        conflictDialog?.dismiss()
        conflictDialog = UserMapper.showDeviceLoginConflict(this, authManager)
    }

    fun eventReporter(): EventReporter = eventTracker

    /** Colours the home and profile tabs: the checked one in the primary colour. */
    fun setupBottomNavigation(bottomNavigation: BottomNavigationView) {
        val colors = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(ContextCompat.getColor(this, R.color.primary_blue), ContextCompat.getColor(this, R.color.text_secondary))
        )
        bottomNavigation.itemIconTintList = colors
        bottomNavigation.itemTextColor = colors
    }

    fun updateQuotaText(text: String) {
        binding.tvQuotaText.text = text
    }

    fun showQuotaExhausted() {
        showQuotaDialog(this)
    }

    // ------------------------------------------------------------------ choosing a scenario and a document

    /** A scenario was chosen: after the quota check the document sources open. */
    fun startAnalysis(type: String) {
        analysisType = type
        lifecycleScope.launch { DocumentQuotaCheck(this@DocumentAnalysisActivityNew).check() }
    }

    /** Asks where the document comes from: the file browser, the system picker, the album or the camera. */
    fun showDocumentPicker() {
        val view = layoutInflater.inflate(R.layout.dialog_document_source, null)
        val dialog = AlertDialog.Builder(this).setView(view).create()
        view.findViewById<View>(R.id.btn_source_files)!!.setOnClickListener(DocumentDialogClickListener(dialog, this, 3))
        view.findViewById<View>(R.id.btn_source_album)!!.setOnClickListener(DocumentDialogClickListener(dialog, this, 0))
        view.findViewById<View>(R.id.btn_source_camera)!!.setOnClickListener(DocumentDialogClickListener(dialog, this, 2))
        view.findViewById<View>(R.id.btn_source_system)!!.setOnClickListener {
            dialog.dismiss()
            ClickActionLambda(this, 0).invoke()
        }
        dialog.setOnShowListener(DialogShowListener(this, dialog))
        dialog.show()
    }

    fun selectFromAlbum() {
        albumLauncher.launch("image/*")
    }

    /** Takes a photo into the app's cache; the camera result comes back to DocumentAnalysisCallback. */
    fun openCamera() {
        val file = File(cacheDir, "camera/photo_${System.currentTimeMillis()}.jpg")
        file.parentFile?.mkdirs()
        cameraPhotoFile = file
        cameraLauncher.launch(FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                ClickActionLambda(this, 1).invoke()
            }
        }
    }

    /** A document was picked: after the quota check the user chooses the analysis role. */
    fun handleSelectedFile(uri: Uri) {
        selectedUri = uri
        lifecycleScope.launch { DocumentAnalysisQuotaTrack(this@DocumentAnalysisActivityNew).invoke() }
    }

    fun handleDroppedUri(uri: Uri) {
        lifecycleScope.launch { DocumentAnalysisQuotaCheck(this@DocumentAnalysisActivityNew, uri).invoke() }
    }

    /** The picked document, with its name and size as the content provider reports them. */
    fun selectedFile(): DocumentFileItem {
        val uri = selectedUri!!
        var name = uri.lastPathSegment.orEmpty()
        var size = 0L
        if (uri.scheme == "content") {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    name = c.getString(0) ?: name
                    size = c.getLong(1)
                }
            }
        } else if (uri.scheme == "file") {
            size = File(uri.path!!).length()
        }
        return DocumentFileItem(uri, name, size, System.currentTimeMillis() / 1000, contentResolver.getType(uri))
    }

    /** Starts the analysis of the picked document. */
    fun startAnalysis() {
        startAnalysisForUri(selectedUri!!)
    }

    fun startAnalysisForUri(uri: Uri) {
        selectedUri = uri
        showRoleDialog(uri, null)
    }

    /** Opens the progress screen, which uploads the document and follows its analysis. */
    fun startAnalysisFromUri(uri: Uri, analysisType: String, role: String) {
        val intent = Intent(this, DocumentAnalysisProgressActivity::class.java)
        intent.putExtra("file_uri", uri.toString())
        intent.putExtra("analysis_type", analysisType)
        intent.putExtra("analysis_role", role)
        startActivity(intent)
    }

    fun startAnalysisFromUrl(url: String, analysisType: String, role: String) {
        val intent = Intent(this, DocumentAnalysisProgressActivity::class.java)
        intent.putExtra("file_url", url)
        intent.putExtra("analysis_type", analysisType)
        intent.putExtra("analysis_role", role)
        startActivity(intent)
    }

    // ------------------------------------------------------------------ web links

    /** Asks for a web link; it is checked (LinkValidationTask) before the analysis role is chosen. */
    fun showLinkDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_document_link, null)
        val dialog = AlertDialog.Builder(this).setView(view).create()
        val input = view.findViewById<EditText>(R.id.et_link)!!
        val submit = view.findViewById<MaterialButton>(R.id.btn_link_submit)!!
        view.findViewById<View>(R.id.btn_link_cancel)!!.setOnClickListener { dialog.dismiss() }
        submit.setOnClickListener {
            val url = input.text.toString().trim()
            lifecycleScope.launch { LinkValidationTask(this@DocumentAnalysisActivityNew, url, dialog, submit).run() }
        }
        dialog.setOnShowListener(DialogShowListener(dialog, this, 1))
        dialog.show()
    }

    suspend fun validateLink(url: String): Boolean = LinkValidationJob(this, url).run()

    /** A checked link: the user chooses the analysis role. */
    fun openDocument(url: String) {
        showRoleDialog(null, url)
    }

    /** Creator or reader: the chosen card starts the analysis of the document ([uri]) or link ([url]). */
    private fun showRoleDialog(uri: Uri?, url: String?) {
        val view = layoutInflater.inflate(R.layout.dialog_analysis_role, null)
        val dialog = AlertDialog.Builder(this).setView(view).create()
        val creatorCard = view.findViewById<MaterialCardView>(R.id.card_creator)!!
        val readerCard = view.findViewById<MaterialCardView>(R.id.card_reader)!!
        val creatorTitle = view.findViewById<TextView>(R.id.tv_creator_title)!!
        val readerTitle = view.findViewById<TextView>(R.id.tv_reader_title)!!
        val creatorDesc = view.findViewById<TextView>(R.id.tv_creator_desc)!!
        val readerDesc = view.findViewById<TextView>(R.id.tv_reader_desc)!!
        val creatorCheck = view.findViewById<ImageView>(R.id.iv_creator_check)!!
        val readerCheck = view.findViewById<ImageView>(R.id.iv_reader_check)!!
        val selectedStroke = ContextCompat.getColor(this, R.color.primary_blue)
        val unselectedStroke = ContextCompat.getColor(this, R.color.border_light)
        val selectedText = ContextCompat.getColor(this, R.color.primary_blue)
        val unselectedText = ContextCompat.getColor(this, R.color.text_primary)
        val descColor = ContextCompat.getColor(this, R.color.text_secondary)
        val type = analysisType ?: DEFAULT_ANALYSIS_TYPE
        for ((card, mode) in listOf(creatorCard to 0, readerCard to 1)) {
            card.setOnClickListener(
                if (uri != null) {
                    AnalysisTypeClickListener2(
                        creatorCard, selectedStroke, unselectedStroke, readerCard, creatorTitle, selectedText, unselectedText,
                        readerTitle, descColor, creatorDesc, readerDesc, creatorCheck, R.drawable.ic_checkbox_checked,
                        readerCheck, R.drawable.ic_checkbox_unchecked, this, dialog, uri, type, mode
                    )
                } else {
                    AnalysisTypeClickListener(
                        creatorCard, selectedStroke, unselectedStroke, readerCard, creatorTitle, selectedText, unselectedText,
                        readerTitle, descColor, creatorDesc, readerDesc, creatorCheck, R.drawable.ic_checkbox_checked,
                        readerCheck, R.drawable.ic_checkbox_unchecked, this, dialog, url!!, type, mode
                    )
                }
            )
        }
        dialog.setOnShowListener(DialogShowListener(dialog, this, 0))
        dialog.show()
    }

    companion object {
        private const val CAMERA_PERMISSION_REQUEST = 10002
        private const val DEFAULT_ANALYSIS_TYPE = "通用分析"

        /** Opens the system document picker; the picked Uri comes back through filePickerLauncher. */
        fun openFilePicker(activity: DocumentAnalysisActivityNew) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            activity.filePickerLauncher.launch(intent)
        }

        /** Quota is left: the user picks the document for the chosen scenario. */
        fun proceedAnalysis(activity: DocumentAnalysisActivityNew) {
            activity.showDocumentPicker()
        }

        /** As [proceedAnalysis], for the note [noteId] (DocumentQuotaCheckWithNote); the picker doesn't take it. */
        fun proceedAnalysisWithNote(activity: DocumentAnalysisActivityNew, noteId: String) {
            proceedAnalysis(activity)
        }

        /** No document analyses left this period: offers the membership screen. */
        fun showQuotaDialog(activity: DocumentAnalysisActivityNew) {
            val dialog = AlertDialog.Builder(activity)
                .setTitle("文档分析次数已用完")
                .setMessage("本期的文档分析次数已用完，升级会员或按次购买后即可继续分析。")
                .setPositiveButton("去升级") { _, _ -> ClickActionLambda(activity, 2).invoke() }
                .setNegativeButton("取消", null)
                .create()
            dialog.setOnShowListener(DialogShowListener(dialog, activity, 0))
            dialog.show()
        }

        fun showMessage(activity: DocumentAnalysisActivityNew, message: String) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }

        /**
         * Marks the chosen role's card (stroke, title colour, check icon), then starts the analysis of the link
         * [fileUrl] with that role.
         */
        fun launchAnalysis(
            creatorCard: MaterialCardView, selectedStroke: Int, unselectedStroke: Int, readerCard: MaterialCardView,
            creatorTitle: TextView, selectedText: Int, unselectedText: Int, readerTitle: TextView, descColor: Int,
            creatorDesc: TextView, readerDesc: TextView, creatorCheck: ImageView, checkedIcon: Int, readerCheck: ImageView,
            uncheckedIcon: Int, activity: DocumentAnalysisActivityNew, dialog: AlertDialog, fileUrl: String,
            analysisType: String, role: String,
        ) {
            markRole(creatorCard, selectedStroke, unselectedStroke, readerCard, creatorTitle, selectedText, unselectedText,
                readerTitle, descColor, creatorDesc, readerDesc, creatorCheck, checkedIcon, readerCheck, uncheckedIcon, role)
            activity.currentRole = role
            dialog.dismiss()
            activity.startAnalysisFromUrl(fileUrl, analysisType, role)
            activity.currentRole = null
        }

        /** As [launchAnalysis], for a picked document [fileUri]. */
        fun selectAnalysisVersion(
            creatorCard: MaterialCardView, selectedStroke: Int, unselectedStroke: Int, readerCard: MaterialCardView,
            creatorTitle: TextView, selectedText: Int, unselectedText: Int, readerTitle: TextView, descColor: Int,
            creatorDesc: TextView, readerDesc: TextView, creatorCheck: ImageView, checkedIcon: Int, readerCheck: ImageView,
            uncheckedIcon: Int, activity: DocumentAnalysisActivityNew, dialog: AlertDialog, fileUri: Uri,
            analysisType: String, role: String,
        ) {
            markRole(creatorCard, selectedStroke, unselectedStroke, readerCard, creatorTitle, selectedText, unselectedText,
                readerTitle, descColor, creatorDesc, readerDesc, creatorCheck, checkedIcon, readerCheck, uncheckedIcon, role)
            activity.currentRole = role
            dialog.dismiss()
            activity.startAnalysisFromUri(fileUri, analysisType, role)
            activity.currentRole = null
        }

        private fun markRole(
            creatorCard: MaterialCardView, selectedStroke: Int, unselectedStroke: Int, readerCard: MaterialCardView,
            creatorTitle: TextView, selectedText: Int, unselectedText: Int, readerTitle: TextView, descColor: Int,
            creatorDesc: TextView, readerDesc: TextView, creatorCheck: ImageView, checkedIcon: Int, readerCheck: ImageView,
            uncheckedIcon: Int, role: String,
        ) {
            val creator = role == "CREATOR"
            creatorCard.strokeColor = if (creator) selectedStroke else unselectedStroke
            readerCard.strokeColor = if (creator) unselectedStroke else selectedStroke
            creatorTitle.setTextColor(if (creator) selectedText else unselectedText)
            readerTitle.setTextColor(if (creator) unselectedText else selectedText)
            creatorDesc.setTextColor(descColor)
            readerDesc.setTextColor(descColor)
            creatorCheck.setImageResource(if (creator) checkedIcon else uncheckedIcon)
            readerCheck.setImageResource(if (creator) uncheckedIcon else checkedIcon)
        }
    }
}
