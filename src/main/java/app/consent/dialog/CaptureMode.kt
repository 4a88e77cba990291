package app.consent.dialog

/** How a document is captured; only the constant ModeSwitchMap's switch table names. */
enum class CaptureMode {
    CAMERA,
}
