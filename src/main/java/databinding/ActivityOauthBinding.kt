package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.seltalix.app.R

/** View binding of layout/activity_oauth.xml (OauthActivity; LoginActivity as LoginActivityBinding). */
class ActivityOauthBinding private constructor(val root: View) {
    val loadingOverlay: View = root.findViewById(R.id.loadingOverlay)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityOauthBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityOauthBinding =
            bind(inflater.inflate(R.layout.activity_oauth, parent, attachToParent))

        fun bind(view: View): ActivityOauthBinding = ActivityOauthBinding(view)
    }
}
