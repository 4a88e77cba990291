package app.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.update.AppHelper
import storage.PreferenceStore

/**
 * Keeps its own lifecycle registry and offers key events to PreferenceStore before the framework
 * sees them.
 */
abstract class BaseActivity : Activity(), androidx.lifecycle.w_2, k0.m_2 {

    @JvmField
    val lifecycleRegistry = androidx.lifecycle.y_2(this)

    /**
     * Dispatches the key event straight to the [Activity] implementation.
     */
    final override fun b(event: KeyEvent): Boolean {
        // Calls Activity.dispatchKeyEvent directly, skipping the override below.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Offers the event to the decor view first, then to [PreferenceStore.handleKeyOnActivity].
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val view: View? = window.decorView
        if (view != null) {
            if (PreferenceStore.handleKeyOnView(view, event)) {
                return true
            }
        }
        return PreferenceStore.handleKeyOnActivity(this, view, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        // Key on view first
        val view: View? = window.decorView
        if (view != null) {
            if (PreferenceStore.handleKeyOnView(view, event)) {
                return true
            }
        }
        // Unlike dispatchKeyEvent, a shortcut the decor view does not take goes to the framework,
        // not to PreferenceStore.handleKeyOnActivity.
        return super.dispatchKeyShortcutEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppHelper.initLifecycleDispatcher(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both registry calls run before the superclass saves state; keep this order.
        lifecycleRegistry.d("markState")
        lifecycleRegistry.g()
        super.onSaveInstanceState(outState)
    }
}
