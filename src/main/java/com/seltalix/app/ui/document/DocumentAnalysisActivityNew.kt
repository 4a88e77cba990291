package com.seltalix.app.ui.document

import androidx.appcompat.app.AppCompatActivity

/** The home screen: choose a kind of document and a file or link, then start its analysis. */
class DocumentAnalysisActivityNew : AppCompatActivity()
