package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.seltalix.app.R

/** View binding of layout/login_activity.xml (LoginActivity, under the quick-login SDK's page). */
class LoginActivityBinding private constructor(val root: View) {
    val loadingOverlay: View = root.findViewById(R.id.loadingOverlay)!!

    companion object {
        fun inflate(inflater: LayoutInflater): LoginActivityBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoginActivityBinding =
            bind(inflater.inflate(R.layout.login_activity, parent, attachToParent))

        fun bind(view: View): LoginActivityBinding = LoginActivityBinding(view)
    }
}
