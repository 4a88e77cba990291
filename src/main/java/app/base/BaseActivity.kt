package app.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.update.AppHelper
import androidx.core.view.KeyEventDispatcher
import androidx.lifecycle.Lifecycle

/**
 * Keeps its own lifecycle registry and offers key events to KeyEventDispatcher before the framework
 * sees them.
 */
abstract class BaseActivity : Activity(), androidx.lifecycle.LifecycleOwner, KeyEventDispatcher.Component {

    @JvmField
    val lifecycleRegistry = androidx.lifecycle.LifecycleRegistry(this)

    /**
     * Dispatches the key event straight to the [Activity] implementation.
     */
    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        // Calls Activity.dispatchKeyEvent directly, skipping the override below.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Offers the event to the decor view first, then to [KeyEventDispatcher.dispatchKeyEvent].
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val view: View? = window.decorView
        if (view != null) {
            if (KeyEventDispatcher.dispatchBeforeHierarchy(view, event)) {
                return true
            }
        }
        return KeyEventDispatcher.dispatchKeyEvent(this, view, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        // Key on view first
        val view: View? = window.decorView
        if (view != null) {
            if (KeyEventDispatcher.dispatchBeforeHierarchy(view, event)) {
                return true
            }
        }
        // Unlike dispatchKeyEvent, a shortcut the decor view does not take goes to the framework,
        // not to KeyEventDispatcher.dispatchKeyEvent.
        return super.dispatchKeyShortcutEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppHelper.initLifecycleDispatcher(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both registry calls run before the superclass saves state; keep this order.
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }
}
