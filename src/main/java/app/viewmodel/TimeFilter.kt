package app.viewmodel

/** The knowledge base's time tabs; CUSTOM is the range picked in the "more" dialog. */
enum class TimeFilter { ALL, TODAY, LAST_7_DAYS, THIS_MONTH, CUSTOM }
