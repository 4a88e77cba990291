package documentpick

import app.quota.DocumentFileItem

/** The screen that hosts the document category pages: it holds the permission and the pickers they ask for. */
interface DocumentFilePickHost {
    /** Asks for read access to the device's documents (explaining first); the pages list files once it is given. */
    fun requestStoragePermissionIfNeeded()

    /** Opens the system file manager to pick a document there. */
    fun openFileManager()

    /** Hands the picked document back to the screen that opened the picker. */
    fun onDocumentPicked(doc: DocumentFileItem)
}
