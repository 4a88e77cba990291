/*
 * Provides the Koin definition for QuickNoteDatabase, obtained from getDatabase with the scope's
 * Android context; parameters are ignored.
 */
package app.di2

import com.seltalix.app.data.local.QuickNoteDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DatabaseFactory {
    val instance: (Scope, ParametersHolder) -> QuickNoteDatabase = { scope, _ ->
        QuickNoteDatabase.getDatabase(scope.androidContext())
    }
}
