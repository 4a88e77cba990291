package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.seltalix.app.R

/** View binding of layout/dialog_speaker_note.xml, the report's "edit document name" dialog (written by hand: no AGP here). */
class DialogSpeakerNoteBinding private constructor(val root: LinearLayout) {
    val tvTitle: TextView = root.findViewById(R.id.tv_title)!!
    val editNote: EditText = root.findViewById(R.id.edit_note)!!
    val btnCancel: TextView = root.findViewById(R.id.btn_cancel)!!
    val btnSave: TextView = root.findViewById(R.id.btn_save)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogSpeakerNoteBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogSpeakerNoteBinding =
            bind(inflater.inflate(R.layout.dialog_speaker_note, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): DialogSpeakerNoteBinding = DialogSpeakerNoteBinding(view as LinearLayout)
    }
}
