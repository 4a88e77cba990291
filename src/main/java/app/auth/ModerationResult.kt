/*
 * Holds one moderation outcome. riskLevel defaults to pass, so a result built with only details
 * still reads as passed.
 */
package app.auth

/**
 * 阿里云内容安全审核结果。
 */
data class ModerationResult(
    val riskLevel: String? = "pass",
    val riskDetails: String? = null,
    val sensitiveKeywords: String? = null
) {
    override fun toString(): String =
        "Result(riskLevel=$riskLevel, riskDetails=$riskDetails, sensitiveKeywords=$sensitiveKeywords)"
}
