package progress

/** The three steps the analysis progress screen shows: file upload, content analysis, report. */
enum class AnalysisStep {
    UPLOADING,
    ANALYZING,
    GENERATING
}
