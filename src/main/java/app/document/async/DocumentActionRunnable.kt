/*
 * Runs one of two UI actions on DocumentAnalysisActivityNew, chosen by type. Type 1 smoothly
 * scrolls the scroll view toward the scroll target. Every other value, including 0, 2 and 3,
 * passes the bottom navigation view to setupBottomNavigation.
 */
package app.document.async

import android.widget.ScrollView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

class DocumentActionRunnable(
    private val asyncProcessor: DocumentAnalysisActivityNew,
    private val type: Int
) : Runnable {
    override fun run() {
        // Branches 0, 2, 3 and else are identical, so any type other than 1 gives the same result.
        when (type) {
            0 -> {
                val binding = asyncProcessor.binding
                val bottomNavigation = binding.bottomNavigation as BottomNavigationView
                asyncProcessor.setupBottomNavigation(bottomNavigation)
            }
            1 -> {
                val binding = asyncProcessor.binding
                val location = IntArray(2)
                // The scroll goes to the target's top within its parent minus 100 pixels, keeping
                // x at 0; e.g. a top of 640 scrolls to 540, leaving a 100-pixel gap above it.
                binding.scrollTarget.getLocationOnScreen(location)
                (asyncProcessor.binding.scrollView as ScrollView).smoothScrollTo(0, asyncProcessor.binding.scrollTarget.top - 100)
            }
            2 -> {
                val binding = asyncProcessor.binding
                val bottomNavigation = binding.bottomNavigation as BottomNavigationView
                asyncProcessor.setupBottomNavigation(bottomNavigation)
            }
            3 -> {
                val binding = asyncProcessor.binding
                val bottomNavigation = binding.bottomNavigation as BottomNavigationView
                asyncProcessor.setupBottomNavigation(bottomNavigation)
            }
            else -> {
                val binding = asyncProcessor.binding
                val bottomNavigation = binding.bottomNavigation as BottomNavigationView
                asyncProcessor.setupBottomNavigation(bottomNavigation)
            }
        }
    }
}
