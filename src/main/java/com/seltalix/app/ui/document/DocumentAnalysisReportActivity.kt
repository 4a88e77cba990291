package com.seltalix.app.ui.document

import androidx.appcompat.app.AppCompatActivity

/**
 * The analysis report of one note: its summary and sections, its todos, export and the Q&A about it.
 * Opened with the extras note_id, analysis_type, extra_initial_detail and extra_skip_fetch.
 */
class DocumentAnalysisReportActivity : AppCompatActivity()
