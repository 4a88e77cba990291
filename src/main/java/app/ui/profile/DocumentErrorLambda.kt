/*
 * Error callback that ignores the Throwable and has the fragment share the document's key and name
 * as text instead.
 */
package app.ui.profile

import com.seltalix.app.ui.profile.PersonalCenterFragment

class DocumentErrorLambda(
        private val fragment: PersonalCenterFragment,
        private val documentKey: String,
        private val documentName: String
    ) : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            fragment.shareText(documentKey, documentName)
        }
    }
