/*
 * Turns text with double-asterisk markers into a styled string. highlight removes the markers and
 * records where each marked run ends up in the stripped text. It then gives every run bold plus a
 * foreground color. classifyColor picks that color from the run's content by checking keyword
 * lists and a pattern in a fixed order, and the first category that matches wins.
 */
package app.quota

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import java.util.regex.Pattern

object EmphasisSpans {

    private val greenColor = Color.parseColor("#10B981")
    private val redColor = Color.parseColor("#EF4444")
    private val purpleColor = Color.parseColor("#8B5CF6")
    private val amberColor = Color.parseColor("#F59E0B")
    private val blueColor = Color.parseColor("#2563EB")

    /**
     * The pattern is non-greedy, so **a** and **b** are two separate runs. The dot skips line
     * breaks, so a run cannot span lines, and an unclosed pair stays as literal text.
     */
    private val boldPattern = Pattern.compile("""\*\*(.*?)\*\*""")

    fun highlight(text: String): SpannableString {
        val matcher = boldPattern.matcher(text)
        val result = StringBuilder()
        val emphasizedRanges = mutableListOf<Pair<Int, Int>>()
        var lastEnd = 0

        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val content = matcher.group(1) ?: ""

            result.append(text.substring(lastEnd, start))
            // Offsets are measured in the output after earlier markers are removed. For example,
            // "x **ab** y" becomes "x ab y", with the run at 2..4.
            val emphasizeStart = result.length
            result.append(content)
            val emphasizeEnd = result.length
            emphasizedRanges.add(emphasizeStart to emphasizeEnd)

            lastEnd = end
        }
        // Copies the text after the last marker. With no match, the whole input comes back
        // unstyled.
        result.append(text.substring(lastEnd))

        val spannable = SpannableString(result.toString())

        for ((start, end) in emphasizedRanges) {
            val content = result.substring(start, end)
            val color = classifyColor(content)
            spannable.setSpan(
                ForegroundColorSpan(color),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }

    // Picks the highlight color by the first matching category: time, place, short Chinese name, action, else default
    private fun classifyColor(content: String): Int {
        // Matching is by substring, so one character is enough. The run 会议室 has no time keyword
        // but contains 室, so it turns red before the action list is ever checked.
        if (TIME_KEYWORDS.any { content.contains(it) }) return greenColor
        if (PLACE_KEYWORDS.any { content.contains(it) }) return redColor
        if (content.length in 2..4 && PERSON_NAME_PATTERN.matches(content)) return purpleColor
        if (ACTION_KEYWORDS.any { content.contains(it) }) return amberColor
        return blueColor
    }

    private val TIME_KEYWORDS = listOf(
        "点", "时", "分", "秒",
        "天", "号", "日", "月", "年",
        "今天", "明天", "后天",
        "上午", "下午", "晚上", "凌晨",
        "周一", "周二", "周三", "周四", "周五", "周六", "周日",
        "这周", "下周", "本周", "上旬", "中旬", "下旬"
    )

    private val PLACE_KEYWORDS = listOf(
        "室", "厅", "馆", "店", "场", "处", "区", "市", "县", "省",
        "酒店", "餐厅", "咖啡", "学校", "公司", "办公室", "会议室"
    )

    private val ACTION_KEYWORDS = listOf(
        "完成", "提交", "处理", "安排", "准备",
        "决定", "确定", "召开", "举行", "参加",
        "会议", "讨论", "决策"
    )

    private val PERSON_NAME_PATTERN = Regex("^[\\u4e00-\\u9fa5]+$")
}
