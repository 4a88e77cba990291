/*
 * Saves and restores per-key state bundles for one view model owner. restoreState merges earlier
 * state with what the registry holds under a fixed key, at most once until the next saveState,
 * then forces the lazy view model to exist. saveState returns that state plus each non-empty
 * bundle from the view model's d map.
 */
package androidx.lifecycle

import android.os.Bundle
import savedstate.StateProvider
import savedstate.StateRegistry

class s0_2(
    @JvmField val savedStateRegistry: StateRegistry,
    viewModelStoreOwner: e1_2
) : StateProvider {
    @JvmField var restored = false
    @JvmField var restoredState: Bundle? = null
    @JvmField val viewModel: Lazy<Any?> = lazy(r0_2(0, viewModelStoreOwner))

    override fun saveState(): Bundle {
        val result = Bundle()
        restoredState?.let { result.putAll(it) }
        for (entry in (viewModel.value as t0_2).d.entries) {
            val key = entry.key as String
            val state = (entry.value as p0_2).e.saveState()
            if (state != Bundle.EMPTY) {
                result.putBundle(key, state)
            }
        }
        restored = false
        return result
    }

    fun restoreState() {
        if (restored) return
        val fromRegistry =
            savedStateRegistry.consumeRestoredState("androidx.lifecycle.internal.SavedStateHandlesProvider")

        val merged = Bundle()
        restoredState?.let { merged.putAll(it) }
        // Registry entries are added last, so on a duplicate key they replace the earlier value.
        fromRegistry?.let { merged.putAll(it) }

        restoredState = merged
        restored = true
        // Make sure the view model exists once the state is restored
        viewModel.value as t0_2
    }
}
