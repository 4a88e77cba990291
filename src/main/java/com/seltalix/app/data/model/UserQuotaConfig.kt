package com.seltalix.app.data.model

/**
 * User quota configuration.
 */
data class UserQuotaConfig(
    /**
     * Total voice quota (minutes)
     */
    val voiceMinutesTotal: Int,
    
    /**
     * Used voice quota (minutes)
     */
    val voiceMinutesUsed: Int,
    
    /**
     * Total document count
     */
    val documentCountTotal: Int,
    
    /**
     * Used document count
     */
    val documentCountUsed: Int,
    
    /**
     * Total voice file quota (minutes, may be null)
     */
    val voiceFileMinutesTotal: Int? = null,
    
    /**
     * Used voice file duration (minutes, may be null)
     */
    val voiceFileMinutesUsed: Int? = null,
    
    /**
     * Membership level
     */
    val membershipLevel: String = "FREE"
)
