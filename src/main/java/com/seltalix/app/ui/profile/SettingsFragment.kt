package com.seltalix.app.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.seltalix.app.R
import com.seltalix.app.ui.about.AboutActivity
import com.seltalix.app.ui.privacy.PrivacySettingsActivity
import com.seltalix.app.ui.sync.SyncSettingsActivity

/** The personal centre's settings tab: the sync and privacy settings and the about page. */
class SettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        open(view, R.id.row_sync_settings, SyncSettingsActivity::class.java)
        open(view, R.id.row_privacy_settings, PrivacySettingsActivity::class.java)
        open(view, R.id.row_about, AboutActivity::class.java)
    }

    private fun open(view: View, rowId: Int, screen: Class<*>) {
        view.findViewById<View>(rowId)!!.setOnClickListener { startActivity(Intent(requireContext(), screen)) }
    }
}
