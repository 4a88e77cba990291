package app.viewmodel

/**
 * The knowledge base's category tabs. TODO lists todo groups instead of notes; VOICE has no tab (it is hidden).
 */
enum class CategoryFilter { ALL, TODO, VOICE, DOCUMENT }
