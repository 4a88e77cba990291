// Stand-in for the Seltalix app's backend (NOT the real service), used by the tests and the
// start command. The "LLM" here is plain, explainable text computation over what was uploaded.
package stubserver

import com.google.gson.GsonBuilder
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction

/** Result of analysing one document; every field is computed from the text. */
class TextAnalysis(
    val summary: String,
    val sections: List<Map<String, Any?>>,
    val keyPoints: List<String>,
    val riskWarnings: List<String>,
    val suggestions: List<String>,
    val todos: List<ActionItem>,
    val overallScore: Int,
    val extraData: Map<String, Any?>,
    val rawJson: String,
)

class ActionItem(val content: String, val dueDate: String?)

object TextLlm {
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /** Strict UTF-8 decoding; null for binary input (invalid UTF-8, or NUL / many control characters). */
    fun decodeText(bytes: ByteArray): String? {
        val text = try {
            Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString()
        } catch (e: CharacterCodingException) { return null }
        val control = text.count { it < ' ' && it != '\n' && it != '\r' && it != '\t' }
        if ('\u0000' in text || control > text.length / 20) return null
        return text.removePrefix("\uFEFF")
    }

    /**
     * Detected scenario: the first non-blank line of the form `scenario: X` / `场景: X` (either colon)
     * names it; otherwise the scenario the user asked for.
     */
    fun detectScenario(text: String, requested: String): String {
        val first = text.lineSequence().map { it.trim() }.firstOrNull { it.isNotEmpty() } ?: return requested
        val m = Regex("^(?i)(scenario|场景)\\s*[:：]\\s*(\\S.*)$").find(first) ?: return requested
        return m.groupValues[2].trim()
    }

    /**
     * Sentences: split after 。！？；!?; or ". ", and at line ends. Headings (`#` lines) and the
     * `scenario:` line are not sentences; list bullets (`- `, `* `, `- [ ] `) are stripped.
     */
    fun sentences(text: String): List<String> = text.lines()
        .map { it.trim() }
        .filter { it.isNotEmpty() && !isMarkerLine(it) && !it.startsWith("#") }
        .map { it.replace(Regex("^([-*]\\s+)?(\\[[ xX]]\\s*)?"), "").trim() }
        .flatMap { line -> Regex("(?<=[。！？；!?;])|(?<=\\.)\\s+").split(line) }
        .map { it.trim() }.filter { it.length >= 2 }

    private fun isMarkerLine(line: String) = Regex("^(?i)(scenario|场景)\\s*[:：]").containsMatchIn(line)

    /**
     * Tokens for keywords and answer matching: latin/digit words of 3+ characters (lower-cased,
     * common English stop words dropped) and every pair of adjacent CJK characters.
     */
    fun tokens(text: String): List<String> {
        val out = mutableListOf<String>()
        Regex("[A-Za-z0-9]{3,}").findAll(text).map { it.value.lowercase() }.filter { it !in STOP }.forEach { out += it }
        Regex("[\\u4e00-\\u9fff]+").findAll(text).forEach { run ->
            val s = run.value
            if (s.length == 1) return@forEach
            for (i in 0 until s.length - 1) s.substring(i, i + 2).takeIf { it !in CJK_STOP }?.let { out += it }
        }
        return out
    }

    private val STOP = setOf("the", "and", "for", "that", "this", "with", "are", "was", "were", "from", "have", "has",
        "not", "but", "you", "your", "all", "can", "will", "our", "they", "their", "which", "what", "when", "how", "about")
    private val CJK_STOP = setOf("我们", "你们", "他们", "这个", "那个", "一个", "什么", "如何", "可以", "没有", "以及", "进行", "是否", "怎么")

    fun topKeywords(text: String, n: Int): List<Pair<String, Int>> = tokens(text).groupingBy { it }.eachCount()
        .entries.filter { it.value >= 2 || text.length < 200 }
        .sortedByDescending { it.value }.take(n).map { it.key to it.value }

    /**
     * Action lines become todos: a line whose trimmed text starts with `TODO`, `- [ ]`, `* [ ]`,
     * `[ ]`, `待办：`, `行动项：`, `Action:` or `请` (imperative; the whole line is kept). The marker and a following colon are
     * stripped. A date in the line (`2025-03-01`, `2025/3/1`, `2025年3月1日`) becomes the due date
     * (that day, 23:59:59).
     */
    fun actionItems(text: String): List<ActionItem> = text.lines().mapNotNull { raw ->
        val line = raw.trim()
        val m = Regex("^(TODO\\b|todo\\b|- \\[ ]|\\* \\[ ]|\\[ ]|待办\\s*[:：]|行动项\\s*[:：]|(?i:action)\\s*[:：]|请)\\s*[:：]?\\s*(.*)$").find(line)
            ?: return@mapNotNull null
        val body = m.groupValues[2].trim()
        val content = if (m.groupValues[1] == "请") line else body
        if (content.isEmpty()) null else ActionItem(content.take(200), dueDate(content))
    }

    private fun dueDate(s: String): String? {
        val d = Regex("(\\d{4})[-/年](\\d{1,2})[-/月](\\d{1,2})").find(s) ?: return null
        val (y, mo, da) = d.destructured
        return runCatching { java.time.LocalDate.of(y.toInt(), mo.toInt(), da.toInt()).toString() + "T23:59:59" }.getOrNull()
    }

    /**
     * Sections: one per markdown heading (`#`..`######`, level = number of `#`) with the text up to
     * the next heading; text before the first heading is an "概述" section. A document without
     * headings gets one section per paragraph (blank-line separated), titled by its first sentence.
     */
    fun sections(text: String): List<Map<String, Any?>> {
        data class Raw(val title: String, val level: Int, val body: String, val heading: Boolean)
        val lines = text.lines().filterNot { isMarkerLine(it.trim()) }
        val raws = mutableListOf<Raw>()
        if (lines.any { Regex("^#{1,6}\\s+\\S").containsMatchIn(it.trim()) }) {
            var title = "概述"; var level = 1; var heading = false; val buf = StringBuilder()
            fun flush() { if (heading || buf.isNotBlank()) raws += Raw(title, level, buf.toString().trim(), heading); buf.clear() }
            for (l in lines) {
                val h = Regex("^(#{1,6})\\s+(.*)$").find(l.trim())
                if (h != null) { flush(); title = h.groupValues[2].trim(); level = h.groupValues[1].length; heading = true }
                else buf.appendLine(l)
            }
            flush()
        } else {
            lines.joinToString("\n").split(Regex("\\n\\s*\\n")).map { it.trim() }.filter { it.isNotEmpty() }.forEach { p ->
                raws += Raw((sentences(p).firstOrNull() ?: p).take(20), 1, p, false)
            }
        }
        return raws.mapIndexed { i, r ->
            linkedMapOf("type" to if (r.heading) "HEADING" else "PARAGRAPH", "title" to r.title, "level" to r.level.toString(),
                "order" to i + 1,
                "content" to linkedMapOf("text" to r.body, "sentenceCount" to sentences(r.body).size),
                "keywords" to topKeywords(r.title + "\n" + r.body, 5).associate { it.first to it.second })
        }
    }

    private val RISK = listOf("风险", "违约", "罚", "赔偿", "责任", "不得", "禁止", "截止", "逾期", "risk", "penalty",
        "liability", "must not", "deadline", "overdue")

    /** Full analysis. overallScore = 60 + 2/paragraph (max 20) + 10 with headings + 2/todo (max 10) − 2/sentence over 80 chars, clamped 0..100. */
    fun analyze(text: String, scenario: String, role: String): TextAnalysis {
        val sents = sentences(text)
        val sections = sections(text)
        val todos = actionItems(text)
        val keywords = topKeywords(text, 8)
        val kwSet = keywords.map { it.first }.toSet()
        val summary = sents.take(3).joinToString(" ").let { if (it.length > 300) it.take(300) + "…" else it }
        val keyPoints = sents.withIndex()
            .map { (i, s) -> Triple(i, s, tokens(s).toSet().count { it in kwSet }) }
            .filter { it.third > 0 }.sortedByDescending { it.third }.take(5).sortedBy { it.first }.map { it.second }
            .ifEmpty { sents.take(3) }
        val risks = sents.filter { s -> RISK.any { s.contains(it, ignoreCase = true) } }.take(5)
        val paragraphs = text.split(Regex("\\n\\s*\\n")).count { it.isNotBlank() }
        val hasHeadings = sections.any { it["type"] == "HEADING" }
        val longSentences = sents.count { it.length > 80 }
        val suggestions = buildList {
            if (longSentences > 0) add("有 $longSentences 个句子超过 80 字，建议拆分。")
            if (!hasHeadings) add("文档没有小标题，建议按主题添加标题以便阅读。")
            if (todos.isEmpty()) add("未识别到明确的待办事项，可用“TODO:”或“- [ ]”标出行动项。")
            if (todos.any { it.dueDate == null }) add("有 ${todos.count { it.dueDate == null }} 个待办没有截止日期。")
            if (isEmpty()) add("结构清晰，暂无优化建议。")
        }
        val score = (60 + minOf(20, paragraphs * 2) + (if (hasHeadings) 10 else 0) + minOf(10, todos.size * 2) - longSentences * 2)
            .coerceIn(0, 100)
        val extra = linkedMapOf<String, Any?>("scenario" to scenario, "role" to role, "characterCount" to text.length,
            "sentenceCount" to sents.size, "paragraphCount" to paragraphs, "keywords" to keywords.map { it.first },
            "todoCount" to todos.size)
        val raw = gson.toJson(linkedMapOf("summary" to summary, "keyPoints" to keyPoints, "riskWarnings" to risks,
            "optimizationSuggestions" to suggestions, "todos" to todos.map { mapOf("content" to it.content, "dueDate" to it.dueDate) },
            "overallScore" to score))
        return TextAnalysis(summary, sections, keyPoints, risks.ifEmpty { listOf("未发现明显的风险表述。") }, suggestions,
            todos, score, extra, raw)
    }

    /**
     * Answer: the (at most 3) document sentences sharing the most tokens with the question; tokens of
     * earlier questions in the history count half. Sentences are quoted in document order.
     */
    fun answer(text: String, question: String, history: List<String>): String {
        val q = tokens(question).toSet()
        val h = history.flatMap { tokens(it) }.toSet() - q
        val scored = sentences(text).withIndex().map { (i, s) ->
            val t = tokens(s).toSet()
            Triple(i, s, t.count { it in q } * 2 + t.count { it in h })
        }.filter { it.third > 0 }
        if (scored.isEmpty()) return "文档中没有找到与“${question.take(50)}”直接相关的内容。"
        val best = scored.sortedByDescending { it.third }.take(3).sortedBy { it.first }
        return "根据文档：\n" + best.joinToString("\n") { "· " + it.second }
    }

    /** Three example questions from the section titles (then keywords, then a general one). */
    fun questionExamples(result: TextAnalysis?, text: String?): List<String> {
        val out = linkedSetOf<String>()
        result?.sections?.mapNotNull { it["title"] as? String }?.filter { it.isNotBlank() && it != "概述" }
            ?.forEach { out += "“${it.take(20)}”部分讲了什么？" }
        text?.let { t -> topKeywords(t, 5).forEach { out += "文档中关于“${it.first}”是怎么说的？" } }
        out += "这份文档的主要内容是什么？"
        out += "文档里有哪些需要完成的事项？"
        out += "文档中有哪些风险或注意事项？"
        return out.take(3)
    }

    fun markdown(title: String, r: TextAnalysis, todos: List<Todo>): String = buildString {
        appendLine("# $title").appendLine()
        appendLine("## 摘要").appendLine().appendLine(r.summary).appendLine()
        appendLine("评分：${r.overallScore}").appendLine()
        if (r.keyPoints.isNotEmpty()) { appendLine("## 要点").appendLine(); r.keyPoints.forEach { appendLine("- $it") }; appendLine() }
        appendLine("## 章节").appendLine()
        r.sections.forEach { s ->
            appendLine("### ${s["title"]}").appendLine()
            @Suppress("UNCHECKED_CAST") appendLine((s["content"] as Map<String, Any?>)["text"]).appendLine()
        }
        appendLine("## 待办").appendLine()
        if (todos.isEmpty()) appendLine("（无）")
        todos.forEach { appendLine("- [${if (it.isCompleted) "x" else " "}] ${it.content}" + (it.dueDate?.let { d -> "（截止 $d）" } ?: "")) }
    }
}
