/*
 * Lists device files from MediaStore for one DocumentCategory and hands the tapped file to the
 * hosting DocumentFilePickHost. The category comes from the fragment arguments in onCreate, and
 * the list is rebuilt in onResume each time the fragment returns to the foreground.
 * refreshDocumentList picks one of four screens in a fixed order: a file-manager hint, a
 * permission request, an empty hint, or the list. Returning to the fragment after a permission
 * grant or a trip to the file manager therefore reloads the data without any extra call.
 */
package app.document.async

import android.content.ContentUris
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.quota.DocumentCategory
import app.quota.DocumentFileItem
import com.seltalix.app.R
import com.seltalix.app.ui.document.DocumentFilePickActivity
import documentpick.DocumentFilePickHost
import java.text.SimpleDateFormat
import java.util.Locale
import androidx.core.content.ContextCompat

class DocumentCategoryFragment : Fragment() {

    companion object {
        private const val DEFAULT_POSITION = 0
    }

    /**
     * Set once in onCreate; ALL is kept when the argument is missing or names no known entry.
     */
    private var category: DocumentCategory = DocumentCategory.ALL
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_document_file_category, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument must hold an enum constant name, for example "ALL"; matching is exact and
        // case-sensitive.
        val categoryName = arguments?.getString("extra_document_source_category")
        category = DocumentCategory.entries.firstOrNull { it.name == categoryName } ?: DocumentCategory.ALL
    }

    override fun onResume() {
        super.onResume()
        refreshDocumentList()
    }

    private fun refreshDocumentList() {
        // Returns quietly if no view exists yet or it has already been destroyed.
        val root = view ?: return
        val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)!!
        val emptyView = root.findViewById<View>(R.id.empty_view)!!
        val tvEmptyHint = root.findViewById<TextView>(R.id.tv_empty_hint)!!
        val btnOpenFileManager = root.findViewById<View>(R.id.btn_open_file_manager)!!
        val btnRequestPermission = root.findViewById<View>(R.id.btn_request_permission)!!
        // The permission button is hidden up front so that only the permission branch below can
        // show it.
        btnRequestPermission.visibility = View.GONE

        // The file-manager category never queries MediaStore and only offers the button that opens
        // the host's file manager.
        if (category == DocumentCategory.FILE_MANAGER) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            tvEmptyHint.text = getString(R.string.document_pick_file_manager_hint)
            btnOpenFileManager.visibility = View.VISIBLE
            btnOpenFileManager.setOnClickListener {
                (activity as? DocumentFilePickHost)?.openFileManager()
            }
            return
        }

        // The permission check only runs when the activity is a DocumentFilePickHost; otherwise
        // the query runs unchecked.
        val host = activity as? DocumentFilePickHost
        if (host != null) {
            // On Android 13+ either READ_MEDIA_IMAGES or the older READ_EXTERNAL_STORAGE counts as
            // granted.
            val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ContextCompat.checkSelfPermission(host as DocumentFilePickActivity, android.Manifest.permission.READ_MEDIA_IMAGES) == android.content.pm.PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(host as DocumentFilePickActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED
            } else {
                ContextCompat.checkSelfPermission(host as DocumentFilePickActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED
            }
            if (!hasPermission) {
                recyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                tvEmptyHint.text =
                    resources.getString(R.string.permission_request_document_content, getString(R.string.app_name))
                btnOpenFileManager.visibility = View.GONE
                btnRequestPermission.visibility = View.VISIBLE
                btnRequestPermission.setOnClickListener { host.requestStoragePermissionIfNeeded() }
                return
            }
        }

        val context = requireContext()
        val docs: List<DocumentFileItem> = if (category == DocumentCategory.FILE_MANAGER) {
            emptyList()
        } else {
            // Android 10+ exposes relative_path; older versions only have the absolute _data path
            val pathColumn = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) "relative_path" else "_data"
            // Only these columns are read; pathColumn is the version-dependent path used for
            // category matching.
            val projection = arrayOf("_id", "_display_name", "_size", "date_added", "mime_type", pathColumn)
            val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Files.getContentUri("external")
            }
            val items = ArrayList<DocumentFileItem>()
            // Sorting by date_added descending puts the newest files first, and the list keeps
            // this order.
            val cursor = context.contentResolver.query(contentUri, projection, null, null, "date_added DESC")
            val queried = cursor?.use { c ->
                val idColumn = c.getColumnIndexOrThrow("_id")
                val nameColumn = c.getColumnIndexOrThrow("_display_name")
                val sizeColumn = c.getColumnIndexOrThrow("_size")
                val dateColumn = c.getColumnIndexOrThrow("date_added")
                val mimeColumn = c.getColumnIndexOrThrow("mime_type")
                val pathIndex = c.getColumnIndexOrThrow(pathColumn)
                while (c.moveToNext()) {
                    // Rows without a display name are skipped, since the name is needed both for
                    // matching and for display.
                    val name = c.getString(nameColumn) ?: continue
                    // The category decides on the path and name together, so one query serves
                    // every category.
                    if (category.matches(c.getString(pathIndex), name)) {
                        // Each item's Uri is the collection Uri with the row id appended, for
                        // example ".../files/42" for _id 42.
                        val uri = ContentUris.withAppendedId(contentUri, c.getLong(idColumn))
                        val size = c.getLong(sizeColumn)
                        val dateAdded = c.getLong(dateColumn)
                        val mimeType = c.getString(mimeColumn)
                        items.add(DocumentFileItem(uri, name, size, dateAdded, mimeType))
                    }
                }
                // The block returns Unit so that queried is null only when query itself returned
                // no cursor, not when no rows matched.
                Unit
            }
            // A failed query shows a toast and then falls through to the empty-list screen.
            if (queried == null) {
                Toast.makeText(context, context.getString(R.string.document_pick_read_failed), Toast.LENGTH_SHORT).show()
            }
            items
        }

        // The empty hint names the category title and still offers the file manager as a fallback.
        if (docs.isEmpty()) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            tvEmptyHint.text = resources.getString(R.string.document_pick_empty_hint, category.title)
            btnOpenFileManager.visibility = View.VISIBLE
            btnOpenFileManager.setOnClickListener {
                (activity as? DocumentFilePickHost)?.openFileManager()
            }
        } else {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // Each tap is passed to the host's onDocumentPicked; outside such a host the tap does
            // nothing.
            recyclerView.adapter = AudioFileAdapter(this, requireContext(), docs) { doc ->
                (activity as? DocumentFilePickHost)?.onDocumentPicked(doc)
            }
        }
    }
}
