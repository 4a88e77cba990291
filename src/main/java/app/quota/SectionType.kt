package app.quota

/** A report section's type; only the constant EnumMappings' switch table names. */
enum class SectionType {
    SUMMARY,
}
