package app.quota

import android.content.Context
import android.util.Log
import android.widget.ImageView
import app.remoteconfig.ConfigManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.seltalix.app.R
import com.seltalix.app.util.QuickNoteGlideModule
import org.koin.core.context.GlobalContext

/**
 * 头像管理器
 * 统一处理头像的加载、颜色滤镜重置等操作
 *
 * QuickNoteGlideModule 未启用时跳过 Glide 异步加载，直接显示默认图标
 */
object AvatarLoader {

    // 默认预设头像资源列表（avatar-00 到 avatar-09）
    val DEFAULT_AVATARS = listOf(
        R.drawable.default_avatar, // avatar-00
        R.drawable.default_avatar, // avatar-01
        R.drawable.default_avatar, // avatar-02
        R.drawable.default_avatar, // avatar-03
        R.drawable.default_avatar, // avatar-04
        R.drawable.default_avatar, // avatar-05
        R.drawable.default_avatar, // avatar-06
        R.drawable.default_avatar, // avatar-07
        R.drawable.default_avatar, // avatar-08
        R.drawable.default_avatar  // avatar-09
    )

    /**
     * 加载头像
     * @param context 上下文
     * @param imageView 目标ImageView
     * @param avatarUrl 头像URL（可为null）
     * @param useRemote 是否使用远程头像
     */
    fun loadAvatar(
        context: android.content.Context,
        imageView: ImageView,
        avatarUrl: String?,
        useRemote: Boolean
    ) {
        // Without Glide, the drawable is set directly with CENTER_CROP. The Glide path uses
        // FIT_CENTER, so the two modes can scale the same drawable differently.
        if (!QuickNoteGlideModule.enabled) {
            imageView.imageTintList = null
            imageView.colorFilter = null
            imageView.clearColorFilter()
            imageView.background = null
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setImageResource(R.drawable.default_avatar)
            return
        }
        // 清除可能存在的颜色滤镜和背景，防止着色
        imageView.imageTintList = null
        imageView.colorFilter = null
        imageView.clearColorFilter()
        imageView.background = null
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // dontTransform stops Glide from adding its own transformation, so the FIT_CENTER above
        // applies. This option object is used only for the remote URL load; the drawable loads use
        // a fresh RequestOptions.
        val requestOptions = RequestOptions().dontTransform()

        // A null or blank URL with useRemote true falls to the next branch, which loads the same
        // default drawable as the useRemote false branch.
        if (useRemote && !avatarUrl.isNullOrBlank()) {
            // 检查是否是本地资源协议 (avatar://)
            if (avatarUrl.startsWith("avatar://")) {
                try {
                    val avatarIdStr = avatarUrl.substring("avatar://".length)
                    val avatarId = avatarIdStr.toIntOrNull()
                    // The range 0..9 matches the ten list entries, so the index lookup stays in
                    // bounds.
                    if (avatarId != null && avatarId in 0..9) {
                        val resId = DEFAULT_AVATARS[avatarId]
                        Glide.with(context)
                            .load(resId)
                            .apply(RequestOptions())
                            .into(imageView)
                        imageView.post(ImageTintResetTask(imageView))
                        return
                    } else {
                        Glide.with(context).load(R.drawable.default_avatar).apply(RequestOptions()).into(imageView)
                        imageView.post(ImageTintResetTask(imageView))
                        return
                    }
                } catch (e: Exception) {
                    // Any exception while parsing or starting the load still ends in the default
                    // drawable.
                    Log.e("AvatarManager", "解析avatar://协议失败: $avatarUrl", e)
                    Glide.with(context).load(R.drawable.default_avatar).apply(RequestOptions()).into(imageView)
                    imageView.post(ImageTintResetTask(imageView))
                    return
                }
            }

            // 远程头像 URL（如 OSS 等）
            // OSS 签名：如果是 OSS URL 尝试签名，非 OSS 直接使用
            val finalAvatarUrl = avatarUrl.let { url ->
                if (url.contains("oss-cn-") || url.contains("aliyuncs.com")) {
                    try {
                        // 通过 ConfigManager 获取 OSS 配置
                        val koinApp = GlobalContext.getKoinApplicationOrNull() ?: error("KoinApplication has not been started")
                        val configManager: ConfigManager = koinApp.koin.get()
                        val ossConfig = configManager.getOssConfig()
                        if (ossConfig != null) {
                            OssUrlSigner.buildSignedUrl(url, ossConfig)
                        } else {
                            url
                        }
                    } catch (e: Exception) {
                        url
                    }
                } else {
                    // 非 OSS URL，直接使用
                    url
                }
            }
            
            Glide.with(context)
                .load(finalAvatarUrl)
                .apply(requestOptions)
                .into(imageView)
                // Posted after into(), so the reset runs on a later pass of the UI message queue
                // and clears any tint set in between.
                imageView.post(ImageTintResetTask(imageView))
        } else if (useRemote) {
            // 使用默认头像
            Glide.with(context)
                .load(R.drawable.default_avatar)
                .apply(RequestOptions())
                .into(imageView)
            imageView.post(ImageTintResetTask(imageView))
        } else {
            // 显示默认头像
            Glide.with(context)
                .load(R.drawable.default_avatar)
                .apply(RequestOptions())
                .into(imageView)
            imageView.post(ImageTintResetTask(imageView))
        }
    }
}

/**
 * 重置 ImageView 的颜色滤镜和 tint
 */
private class ImageTintResetTask(
    private val imageView: ImageView
) : Runnable {
    /**
     * Clears the same tint, color filter and background properties that loadAvatar clears before
     * each load.
     */
    override fun run() {
        imageView.imageTintList = null
        imageView.colorFilter = null
        imageView.clearColorFilter()
        imageView.background = null
        // 重新设置 colorFilter 为 null，确保真正移除
        imageView.colorFilter = null
    }
}
