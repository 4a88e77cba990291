package app.quota

/** The summary's mode; only the constant SummaryModeMapping's switch table names. */
enum class SummaryMode {
    SUMMARY,
}
