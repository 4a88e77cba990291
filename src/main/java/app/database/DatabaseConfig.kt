package app.database

import android.content.Context

/**
 * Database configuration
 */
class DatabaseConfig(
    val context: Context,
    val name: String?,
    val callback: DatabaseCallback,
)
