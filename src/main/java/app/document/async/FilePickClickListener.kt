/*
 * Click listener that asks the fragment's activity to open the file manager, but only if that
 * activity implements DocumentFilePickHost. Kind 0 and every other kind do the same thing.
 */
package app.document.async

import android.view.View
import documentpick.DocumentFilePickHost

internal class FilePickClickListener(
        private val host: DocumentCategoryFragment,
        private val kind: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (kind) {
                // When the fragment is detached or the host has another type, the safe cast gives
                // null and the click is ignored.
                0 -> (host.activity as? DocumentFilePickHost)?.openFileManager()
                else -> (host.activity as? DocumentFilePickHost)?.openFileManager()
            }
        }
    }
