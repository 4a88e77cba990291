package com.seltalix.app.data.model

/**
 * 内容安全检测策略配置。
 *
 * 含三部分：
 * 1. 三类场景的字符数阈值。
 * 2. 文档问答场景的风控 interval 与场景开关。
 * 3. 中风险软阻断阈值。
 */
data class ContentSecurityConfig(
    /** 实时语音识别检测的字符数阈值。默认 1900 */
    val realtimeVoiceThresholdChars: Int = 1900,
    /** 文档问答增量风控检测的 interval。默认 2 */
    val documentQaCheckInterval: Int = 2,
    /** 中风险软阻断阈值。默认 3 */
    val mediumRiskThreshold: Int = 3,
    /** 录音转写检测的字符数阈值。默认 1900 */
    val recordingTranscriptionThresholdChars: Int = 1900,
    val realtimeVoiceCheckEnabled: Boolean = false,
    val transcriptionAndDocumentCheckEnabled: Boolean = false,
)
