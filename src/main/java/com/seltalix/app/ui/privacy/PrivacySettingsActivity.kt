package com.seltalix.app.ui.privacy

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.remoteconfig.ConfigManager
import com.google.android.material.appbar.MaterialToolbar
import com.seltalix.app.R
import org.koin.android.ext.android.getKoin
import privacy.actions.PrivacyClickListener

/** Privacy settings: the storage and phone permissions, and the privacy policy. */
class PrivacySettingsActivity : AppCompatActivity() {

    /** The remote config, whose URLs name the privacy policy page. */
    val viewModel: Lazy<ConfigManager> = lazy { getKoin().get<ConfigManager>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_settings)
        findViewById<MaterialToolbar>(R.id.toolbar)!!.setNavigationOnClickListener(PrivacyClickListener(this, 0))
        findViewById<View>(R.id.row_storage_permission)!!.setOnClickListener(PrivacyClickListener(this, 1))
        findViewById<View>(R.id.row_phone_permission)!!.setOnClickListener(PrivacyClickListener(this, 2))
        findViewById<View>(R.id.row_privacy_policy)!!.setOnClickListener(PrivacyClickListener(this, 3))
    }

    /** Opens this app's page in the system settings. */
    fun openAppSettings() {
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
    }
}
