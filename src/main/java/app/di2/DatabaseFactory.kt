package app.di2

import com.seltalix.app.data.local.QuickNoteDatabase
import scope.cleanup.b_2

object DatabaseFactory {
    /**
     * Takes the database from QuickNoteDatabase.getDatabase with the scope's context.
     */
    val instance: (b_2, a6.a) -> QuickNoteDatabase = { scope, _ ->
        QuickNoteDatabase.getDatabase(l5.a.f(scope))
    }
}
