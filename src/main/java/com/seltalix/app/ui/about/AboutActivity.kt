package com.seltalix.app.ui.about

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.about.AboutClickListener
import com.bumptech.glide.f_2
import com.google.android.material.appbar.MaterialToolbar
import com.seltalix.app.R

/** About the app: its name and version, and the mail address to write to. */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<MaterialToolbar>(R.id.toolbar)!!.setNavigationOnClickListener(AboutClickListener(this, 1))
        findViewById<TextView>(R.id.tv_version)!!.text = "版本 ${f_2.T(this)}"
        findViewById<TextView>(R.id.tv_contact_email)!!.setOnClickListener(AboutClickListener(this, 0))
    }
}
