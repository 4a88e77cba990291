/*
 * Lists the origins a to-do item can record in its sourceType field.
 */
package com.seltalix.app.data.model

enum class TodoSourceType {
    MANUAL, VOICE_MARK, AI_EXTRACTED, VOICE, DOCUMENT
}
