/*
 * Glide's app-wide module: when the shared enabled flag is true, applyOptions installs a new
 * default RequestOptions as Glide's defaults; otherwise the builder is left untouched. No extra
 * components are registered.
 */
package com.seltalix.app.util

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

/**
 * Glide 配置。
 *
 * 使用 volatile 确保多线程可见性。
 */
@GlideModule
class QuickNoteGlideModule : AppGlideModule() {

    companion object {
        /**
         * Read only when Glide calls applyOptions during its setup, so it must be set before Glide
         * is first initialised to have any effect.
         */
        @Volatile
        var enabled: Boolean = false
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        if (!enabled) return
        builder.setDefaultRequestOptions(RequestOptions())
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // 无额外组件
    }
}
