package com.seltalix.app.ui.document

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.document.async.AskQuestionCoroutine
import app.document.async.QaActivityCallback
import app.document.async.QaManager
import app.document.async.QaMessageAdapter
import app.document.async.QaSessionInitCoroutine
import app.document.async.QaSuggestionClickListener
import app.viewmodel.DocumentQaViewModel
import com.seltalix.app.databinding.ActivityDocumentQaBinding
import app.ui.main.MultiClickListener

/** Q&A about one analysed document (extra note_id): its history from the server, example questions, asking. */
class DocumentQaActivity : AppCompatActivity() {
    lateinit var binding: ActivityDocumentQaBinding
    lateinit var viewModel: DocumentQaViewModel
    lateinit var qaAdapter: QaMessageAdapter
    lateinit var qaManager: QaManager
    var documentId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDocumentQaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        documentId = intent.getStringExtra("note_id")
        if (documentId == null) {
            finish()
            return
        }
        viewModel = ViewModelProvider(this)[DocumentQaViewModel::class.java]
        qaManager = QaManager(this, documentId!!)
        qaAdapter = QaMessageAdapter(emptyList())
        binding.rvQaMessages.layoutManager = LinearLayoutManager(this)
        binding.rvQaMessages.adapter = qaAdapter

        viewModel.qaHistory.observe(this) { QaActivityCallback(this, 0)(it) }
        viewModel.loading.observe(this) { QaActivityCallback(this, 1)(it) }
        viewModel.errorMessage.observe(this) { QaActivityCallback(this, 2)(it) }
        viewModel.answer.observe(this) { QaActivityCallback(this, 3)(it) }

        binding.btnBack.setOnClickListener(QaSuggestionClickListener(this, 0))
        binding.btnSuggestion1.setOnClickListener(QaSuggestionClickListener(this, 1))
        binding.btnSuggestion2.setOnClickListener(QaSuggestionClickListener(this, 2))
        binding.btnSuggestion3.setOnClickListener(QaSuggestionClickListener(this, 3))
        binding.btnSuggestion4.setOnClickListener(QaSuggestionClickListener(this, 4))
        binding.btnSend.setOnClickListener(MultiClickListener(12, binding, this))
        QaSessionInitCoroutine(this).start()
    }

    /** Shows the question in the chat and asks it (content security first, see AskQuestionLambda). */
    fun askQuestion(question: String) {
        qaManager.addMessage("user", question)
        qaAdapter.updateMessages(qaManager.messages.toList())
        scrollToBottom()
        AskQuestionCoroutine(this, question).run()
    }

    fun scrollToBottom() {
        if (qaAdapter.itemCount > 0) binding.rvQaMessages.scrollToPosition(qaAdapter.itemCount - 1)
    }
}
