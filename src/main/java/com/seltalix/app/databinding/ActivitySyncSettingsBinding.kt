package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.seltalix.app.R
import views.ViewLookup

/** Views of activity_sync_settings (SyncSettingsActivity looks them up itself and builds this). */
class ActivitySyncSettingsBinding(
    val root: ConstraintLayout,
    val cardSyncDocument: CardView,
    val loadingOverlay: FrameLayout,
    val switchSyncDocumentFiles: SwitchMaterial,
    val toolbar: MaterialToolbar,
    val tvSyncDocumentStatus: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_sync_settings, parent, attachToParent))

        fun bind(view: View) = ActivitySyncSettingsBinding(
            view as ConstraintLayout,
            ViewLookup.findChildViewById(R.id.card_sync_document, view) as CardView,
            ViewLookup.findChildViewById(R.id.loading_overlay, view) as FrameLayout,
            ViewLookup.findChildViewById(R.id.switch_sync_document_files, view) as SwitchMaterial,
            ViewLookup.findChildViewById(R.id.toolbar, view) as MaterialToolbar,
            ViewLookup.findChildViewById(R.id.tv_sync_document_status, view) as TextView
        )
    }
}
