package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.seltalix.app.R

/** View binding of layout/activity_oauth.xml as LoginActivity shows it (the quick-login SDK's page goes over it). */
class LoginActivityBinding private constructor(val root: View) {
    val loadingOverlay: View = root.findViewById(R.id.loadingOverlay)!!

    companion object {
        fun inflate(inflater: LayoutInflater): LoginActivityBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoginActivityBinding =
            bind(inflater.inflate(R.layout.activity_oauth, parent, attachToParent))

        fun bind(view: View): LoginActivityBinding = LoginActivityBinding(view)
    }
}
