package com.seltalix.app.data.model

/**
 * 订阅类型
 */
enum class SubscriptionType {
    /**
     * Declaration order fixes ordinal and compareTo, so reordering changes both.
     */
    FREE,           // 免费
    PROFESSIONAL,   // 专业版
    FLAGSHIP       //  旗舰版
}
