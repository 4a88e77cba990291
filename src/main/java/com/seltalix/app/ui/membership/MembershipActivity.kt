package com.seltalix.app.ui.membership

import androidx.appcompat.app.AppCompatActivity

/** Buy a membership or pay per use: hosts PayPagerAdapter's two pages. */
class MembershipActivity : AppCompatActivity()
