package app.consent.dialog

/** The system permissions the app explains before asking for them, or sends the user to settings for. */
enum class PermissionType {
    RECORD_AUDIO,
    CAMERA,
    STORAGE,
    LOCATION,
    NOTIFICATION,
    CALENDAR,
}
