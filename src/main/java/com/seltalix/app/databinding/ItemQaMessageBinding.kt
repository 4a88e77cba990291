package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.seltalix.app.R

/** View binding of layout/item_qa_message.xml (written by hand: no AGP here). */
class ItemQaMessageBinding private constructor(val root: LinearLayout) {
    val assistantContainer: LinearLayout = root
    val userCard: CardView = root.findViewById(R.id.user_card)!!
    val userContent: TextView = root.findViewById(R.id.user_content)!!
    val userTime: TextView = root.findViewById(R.id.user_time)!!
    val assistantCard: CardView = root.findViewById(R.id.assistant_card)!!
    val assistantContent: TextView = root.findViewById(R.id.assistant_content)!!
    val assistantTime: TextView = root.findViewById(R.id.assistant_time)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemQaMessageBinding =
            bind(inflater.inflate(R.layout.item_qa_message, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): ItemQaMessageBinding = ItemQaMessageBinding(view as LinearLayout)
    }
}
