/*
 * Handles checked-state changes for two kinds of owner, chosen by type. For type 0 it keeps a
 * Material Chip's CheckableGroup in step with the chip, then forwards the event to the chip's own
 * listener, reading both private listeners by reflection. For other types it gates
 * SyncSettingsActivity's sync switch. The ignoreChanges flag marks programmatic switch changes so
 * their callbacks only record state. A logged-out user is sent to LoginActivity, and turning sync
 * on first runs a membership check.
 */
package app.sync2

import android.content.Intent
import android.view.KeyEvent
import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.google.android.material.switchmaterial.SwitchMaterial
import app.sync.membershipCheckCoroutine
import com.google.android.material.internal.CheckableGroup
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.sync.SyncSettingsActivity
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class CheckedChangeHandler(
    private val _ignoreChanges: KeyEvent.Callback,
    private val type: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        button: CompoundButton,
        syncEnabled: Boolean
    ) {
        when (type) {
            0 -> {
                val chip = _ignoreChanges as Chip
                // Chip keeps both listeners private; they are read by their Material names.
                val internalListener = chipListener(chip, Chip::class.java, "onCheckedChangeListenerInternal")
                if (internalListener != null) {
                    // Keep the chip's group selection in step with the new state
                    val group = chipListener(internalListener, internalListener.javaClass, "this\$0") as CheckableGroup<*>
                    if (syncEnabled) {
                        group.check(chip.id)
                    } else {
                        group.uncheck(chip.id)
                    }
                }
                (chipListener(chip, Chip::class.java, "onCheckedChangeListener") as CompoundButton.OnCheckedChangeListener?)
                    ?.onCheckedChanged(button, syncEnabled)
            }
            else -> {
                val it = _ignoreChanges as SyncSettingsActivity
                // Setting isChecked calls this listener again at once, so the reset paths below
                // raise this flag first and the nested call only records the value.
                if (it.ignoreChanges) {
                    it.syncEnabled = syncEnabled
                } else {
                    val isLoggedIn = it.syncChecker.isLoggedIn()
                    if (!isLoggedIn) {
                        // User is not logged in - restore switch and open the login screen
                        it.ignoreChanges = true
                        val binding = it.binding
                        (binding.switchSyncDocumentFiles as SwitchMaterial).isChecked = it.syncEnabled
                        it.ignoreChanges = false
                        
                        val intent = Intent(it, LoginActivity::class.java)
                        intent.putExtra("return_to_activity", SyncSettingsActivity::class.java.name)
                        it.startActivity(intent)
                    } else if (syncEnabled && !it.syncEnabled) {
                        // User trying to enable sync - reset the switch and run the check first
                        it.ignoreChanges = true
                        // The nested callback from this reset records false, so sync stays off
                        // here; membershipCheckCoroutine(true) runs in lifecycleScope, so it is
                        // cancelled if the activity is destroyed.
                        val binding = it.binding
                        (binding.switchSyncDocumentFiles as SwitchMaterial).isChecked = false
                        it.ignoreChanges = false
                        
                        it.lifecycleScope
                            .launch { it.membershipCheckCoroutine(true) }
                        
                        it.syncEnabled = false
                    } else {
                        // User logged in - apply the toggle
                        it.syncEnabled = syncEnabled
                        // This branch covers turning sync off, or turning it on when it is already
                        // on; the switch colors and the sync callback follow the applied state.
                        val binding = it.binding
                        it.updateSwitchColors(binding.switchSyncDocumentFiles as SwitchMaterial, syncEnabled)
                        it.onSyncToggled(syncEnabled)
                    }
                }
            }
        }
    }
}

/** A private field that [type] declares, read by its name in the Material library. */
private fun chipListener(owner: Any, type: Class<*>, field: String): Any? =
    type.getDeclaredField(field).apply { isAccessible = true }.get(owner)
