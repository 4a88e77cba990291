package com.seltalix.app.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.seltalix.app.R
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

/**
 * The first-run guide MainActivity opens once consent is given: one picture per page, a tap shows the next one, and
 * a tap on the last completes it (onboarding_prefs/shown) and goes on to the home screen.
 */
class OnboardingActivity : AppCompatActivity() {

    var currentPage = 0
    val onboardingImages = listOf(R.drawable.onboarding_page_1, R.drawable.onboarding_page_2, R.drawable.onboarding_page_3)

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_QuickNote)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        val ivOnboarding = findViewById<ImageView>(R.id.iv_onboarding)!!
        ivOnboarding.setImageResource(onboardingImages[currentPage])
        // The same step as MultiClickListener kind 1: advance, and past the last page complete.
        ivOnboarding.setOnClickListener {
            currentPage++
            if (currentPage >= onboardingImages.size) {
                completeOnboarding()
            } else {
                ivOnboarding.setImageResource(onboardingImages[currentPage])
            }
        }
    }

    fun completeOnboarding() {
        getSharedPreferences("onboarding_prefs", MODE_PRIVATE).edit().putBoolean("shown", true).apply()
        startActivity(Intent(this, DocumentAnalysisActivityNew::class.java))
        finish()
    }
}
