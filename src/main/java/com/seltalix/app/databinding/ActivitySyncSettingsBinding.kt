package com.seltalix.app.databinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial

/** Views of activity_sync_settings; SyncSettingsActivity looks them up itself and builds this. */
class ActivitySyncSettingsBinding(
    val root: ConstraintLayout,
    val cardSyncDocument: CardView,
    val loadingOverlay: FrameLayout,
    val switchSyncDocumentFiles: SwitchMaterial,
    val toolbar: MaterialToolbar,
    val tvSyncDocumentStatus: TextView
)
