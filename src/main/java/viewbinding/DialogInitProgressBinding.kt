package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.seltalix.app.R

/** View binding of layout/dialog_init_progress.xml (the quota sync progress dialog). */
class DialogInitProgressBinding private constructor(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogInitProgressBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogInitProgressBinding =
            bind(inflater.inflate(R.layout.dialog_init_progress, parent, attachToParent))

        fun bind(view: View): DialogInitProgressBinding = DialogInitProgressBinding(view)
    }
}
