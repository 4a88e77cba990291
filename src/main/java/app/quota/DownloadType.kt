package app.quota

/**
 * What a report export or download produces. The lowercased name is the type of the local download task
 * ("summary", ...) and of v2/downloads/{noteId}/generate.
 */
enum class DownloadType { SUMMARY, DOCUMENT, AUDIO, PDF }
