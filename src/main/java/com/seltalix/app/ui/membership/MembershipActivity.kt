package com.seltalix.app.ui.membership

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.payment.PayPagerAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.seltalix.app.R

/** Buy a membership or pay per use: hosts PayPagerAdapter's two pages. */
class MembershipActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_membership)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)!!
        toolbar.title = "开通会员"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        val pager = findViewById<ViewPager2>(R.id.membership_pager)!!
        pager.adapter = PayPagerAdapter(this)
        TabLayoutMediator(findViewById<TabLayout>(R.id.membership_tabs)!!, pager) { tab, position ->
            tab.text = if (position == 0) "会员订阅" else "按次购买"
        }.attach()
    }
}
