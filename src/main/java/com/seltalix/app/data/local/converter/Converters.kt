/*
 * Lets Room store maps and string lists as JSON text in one column each, using a single Gson
 * instance for both directions.
 */
package com.seltalix.app.data.local.converter

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Room 类型转换器
 */
class Converters {
    private val gson = Gson()

    /**
     * Map<String, Any> 转 JSON 字符串
     */
    @TypeConverter
    fun fromMap(value: Map<String, Any>?): String? {
        return value?.let { gson.toJson(it) }
    }

    /**
     * JSON 字符串转 Map<String, Any>
     */
    @TypeConverter
    fun toMap(value: String?): Map<String, Any>? {
        return value?.let {
            // The TypeToken subclass keeps the generic type for Gson; numbers inside the map read
            // back as Double.
            val type = object : TypeToken<Map<String, Any>>() {}.type
            gson.fromJson(it, type)
        }
    }

    /**
     * List<String> 转 JSON 字符串
     */
    @TypeConverter
    fun fromStringList(value: List<String>?): String? {
        return value?.let { gson.toJson(it) }
    }

    /**
     * JSON 字符串转 List<String>
     */
    @TypeConverter
    fun toStringList(value: String?): List<String> {
        // A null column reads back as an empty list, the same as a stored "[]".
        return value?.let {
            val type = object : TypeToken<List<String>>() {}.type
            gson.fromJson(it, type)
        } ?: emptyList()
    }
}
