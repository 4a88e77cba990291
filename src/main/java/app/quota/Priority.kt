package app.quota

/** A todo's priority; EnumMappings' switch table fills ordinals 0-3 but names no constant, so none is declared. */
enum class Priority
