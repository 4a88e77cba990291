/*
 * Collects unrelated helpers on one class and its companion object. The instance members give
 * minimal Glide pieces (a bitmap pool that stores nothing, a pass-through transcoder, a unit model
 * loader), pass-through emoji and input hooks, and a first-strong text-direction test. The
 * companion adds Okio-style byte-string tools (Base64, hex, a prefix trie for Options),
 * cursor-side text deletion limited to emoji spans, and OSS URL and signature building. It also
 * covers the download path, version checks, permission flows and dialogs. The main shared state is
 * SharedState.instance, created once under a lock on the AppHelper class. The privacy and
 * agreement pages only open after Koin has been started.
 */
package app.update

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.FragmentManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
import android.text.Spannable
import android.text.method.KeyListener
import android.text.method.TransformationMethod
import android.util.Base64
import android.util.Log
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.emoji2.text.EmojiSpan
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ReportFragment
import androidx.lifecycle.ViewModelProvider
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.model.AppVersionConfig
import com.seltalix.app.data.model.OssConfig
import com.seltalix.app.data.model.UrlConfig
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import com.seltalix.app.ui.web.WebViewActivity
import app.remoteconfig.ConfigManager
import app.quota.ApkDownloadClickListener
import app.quota.DownloadType
import app.quota.InsertDownloadTaskAction
import app.quota.LimitsConfigStore
import app.quota.SecurePreferences
import app.quota.SharedState
import app.quota.UserInfoCache
import app.consent.dialog.ConfirmActionDialog
import app.consent.dialog.DateTimeField
import app.consent.dialog.PermissionGuideDialog
import app.consent.dialog.PermissionRequestDialog
import app.consent.dialog.PermissionType
import app.consent.dialog.TodoAlarmDialog
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString
import okio.Options
import java.io.File
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope

/**
 * One object can fill six library roles at once, since every interface is implemented on the same
 * class. The companion still creates a separate instance for each role it exposes. None of the
 * interface members keep any state between calls.
 */
open class AppHelper() :
    CoroutineContext.Key<CoroutineContext.Element>,
    com.bumptech.glide.Glide.RequestOptionsFactory,
    com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Any, Any>,
    com.bumptech.glide.load.Option.CacheKeyUpdater<Any>,
    com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool,
    com.bumptech.glide.load.model.ModelLoaderFactory<Any, Any>
{
    constructor(first: Int, second: Int) : this()

    constructor(type: Int, group: ViewGroup) : this() {
        if (type != 1) {
            group.overlay
        } else {
            group.overlay
        }
    }

    constructor(values: IntArray, animator: ValueAnimator) : this()

    /**
     * No bitmap is ever held here, so clearMemory, teardown, trimMemory and setSizeMultiplier have
     * nothing to release or resize, and getMaxSize reports a capacity of 0.
     */
    override fun clearMemory() {}

    override fun teardown() {}

    override fun getMaxSize(): Long = 0

    override fun setSizeMultiplier(sizeMultiplier: Float) {}

    /**
     * The resource comes back unchanged and the options are ignored, so the "transcoded" type is
     * the decoded type itself.
     */
    override fun transcode(
        previous: com.bumptech.glide.load.engine.Resource<Any>,
        next: com.bumptech.glide.load.Options,
    ): com.bumptech.glide.load.engine.Resource<Any> =
        previous

    // 返回值：0 表示从右到左，1 表示从左到右，2 表示未确定
    fun e(
        chars: CharSequence,
        len: Int,
    ): Int {
        // Returns at the first strongly directional character among the first len chars, and stays
        // 2 while only neutral ones such as digits, spaces or punctuation are seen. "12 abc" gives
        // 1 at 'a'; a string of only digits gives 2; len 0 gives 2 without reading anything. A len
        // larger than chars.length throws from chars[index] once the scan passes the end.
        var result = 2
        var index = 0
        while (index < len && result == 2) {
            result = when (Character.getDirectionality(chars[index])) {
                Character.DIRECTIONALITY_LEFT_TO_RIGHT -> 1
                Character.DIRECTIONALITY_RIGHT_TO_LEFT,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> 0
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING,
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE -> 1
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE -> 0
                else -> 2
            }
            index++
        }
        return result
    }

    /**
     * Each call builds a new default RequestOptions, so callers can change the result without
     * affecting other callers.
     */
    override fun build(): com.bumptech.glide.request.RequestOptions {
        return com.bumptech.glide.request.RequestOptions()
    }

    /**
     * Writes nothing into messageDigest, so this option adds nothing to a cache key and two values
     * of it produce the same key.
     */
    override fun update(
        key: ByteArray,
        data: Any,
        messageDigest: MessageDigest
    ) {
    }

    /**
     * Nothing is pooled, so every get allocates a new bitmap of the requested size. A null config
     * fails at config!! with a NullPointerException.
     */
    override fun get(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, config!!)
        return bitmap
    }

    override fun trimMemory(level: Int) {
    }

    /**
     * Same as get: the bitmap is freshly allocated, not taken from earlier puts.
     */
    override fun getDirty(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, config!!)
        return bitmap
    }

    /**
     * The bitmap is recycled at once and never handed out again, so a caller must not draw or read
     * it after put.
     */
    override fun put(bitmap: Bitmap) {
        bitmap.recycle() // 对于基础实现，只是回收Bitmap
    }

    /**
     * UnitModelLoader hands each model through as its own data, so a model reaches the decoders
     * unchanged.
     */
    override fun build(multiFactory: com.bumptech.glide.load.model.MultiModelLoaderFactory): com.bumptech.glide.load.model.ModelLoader<Any, Any> {
        return com.bumptech.glide.load.model.UnitModelLoader.getInstance()
    }

    /**
     * The emoji hooks below report no emoji support and no fallback, and the wrap and filter
     * methods return their argument unchanged.
     */
    fun isEmojiSupported(): Boolean = false

    fun wrapTransformationMethod(tm: TransformationMethod?): TransformationMethod? {
        return tm
    }

    fun isFallback(): Boolean = false

    /**
     * Ignores both arguments and returns the shared immutable empty list, so callers see no
     * matching activity and must not add to the result.
     */
    fun queryIntentActivities(manager: PackageManager, intent: Intent): List<ResolveInfo> =
        Collections.emptyList()

    fun onSelectedChanged(b: Boolean) {
    }

    open fun isMarkerEdge(): Boolean = (this as Any) is com.google.android.material.shape.MarkerEdgeTreatment

    /**
     * Draws one straight segment to x = shape on the baseline, ignoring delta and angle, so the
     * edge has no marker shape.
     */
    open fun applyCornerRadius(shape: Float, delta: Float, angle: Float, view: com.google.android.material.shape.ShapePath) {
        view.lineTo(shape, 0.0f)
    }

    fun onDetach() {}

    /**
     * GET_SIGNATURES is the pre-API-28 flag, hence the deprecation suppression. A package that is
     * not installed makes getPackageInfo throw NameNotFoundException, which reaches the caller.
     */
    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(pm: PackageManager, packageName: String): Array<Signature>? {
        return pm.getPackageInfo(
            packageName,
            PackageManager.GET_SIGNATURES
        ).signatures
    }

    /**
     * withContext moves the blocking stream copy onto the IO dispatcher, and both use blocks close
     * their streams whether the copy succeeds or fails. The whole body is written to savePath,
     * replacing any existing file. Any exception, including a malformed URL, a network error or an
     * unwritable path, is logged and turned into false.
     */
    suspend fun downloadFile(url: String, savePath: String): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                URL(url).openStream().use { input ->
                    File(savePath).outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
                true
            }
        } catch (e: Exception) {
            Log.e("DownloadManager", "下载文件失败: $url", e)
            false
        }
    }

    // The unlocked read skips the lock once SharedState.instance is set, and the read under the lock
    // stops two threads that both saw null from each creating an instance. Only the application
    // context is kept, so an Activity passed in is not retained.
    fun getDatabaseHelper(applicationContext: Context): SharedState {
        var instance: SharedState? = SharedState.instance
        if (instance == null) {
            synchronized(AppHelper::class.java) {
                instance = SharedState.instance // 再次检查
                if (instance == null) {
                    val applicationContext = applicationContext.applicationContext // 获取 Application Context
                    val created = SharedState()
                    SharedState.instance = created
                    instance = created
                }
            }
        }
        // instance is assigned inside the synchronized lambda, which stops Kotlin from
        // smart-casting the var, hence the !!. By here it holds either the existing instance or
        // the one just created.
        return instance!!
    }

    // The store's own singleton (its instance field and constructor are private to it).
    fun getSettingsStore(settingsStore: Context): SecurePreferences {
        return SecurePreferences.getInstance(settingsStore)
    }

    /**
     * Like getSettingsStore, these hand off to each store's own getInstance, so which store comes
     * back depends on the method called, not on the parameter name.
     */
    fun getCacheStore(cacheStore: Context): UserInfoCache {
        return UserInfoCache.getInstance(cacheStore)
    }

    fun getAccountStore(accountStore: Context): LimitsConfigStore {
        return LimitsConfigStore.getInstance(accountStore)
    }

    /**
     * These callbacks ignore their arguments and change nothing.
     */
    fun onVisibilityChanged(changedView: Boolean) {}
    fun onEnabledChanged(enabled: Boolean) {}
    fun onPressedChanged(pressed: Boolean) {}

    fun onPause() {}
    fun wrapInputConnection(
        inputConnection: InputConnection?,
        editorInfo: EditorInfo?,
    ): InputConnection? {
        return inputConnection
    }
    fun filterInputs(inputFilters: Array<InputFilter>?): Array<InputFilter>? {
        return inputFilters
    }
    fun wrapKeyListener(keyListener: KeyListener?): KeyListener? {
        return keyListener
    }
    /**
     * Always false, whatever spans the text carries.
     */
    fun hasEmojiSpans(text: Spannable): Boolean {
        return false
    }
    /**
     * Throws for every input, so a caller has to avoid this path or catch IllegalStateException.
     */
    fun getProviderInfo(resolveInfo: ResolveInfo): ProviderInfo {
        throw IllegalStateException("Unable to get provider info prior to API 19")
    }

    // CardView's own max-elevation update (the card background's padding, then the shadow
    // padding): its parts are package-private in androidx.cardview, so the public setter runs it.
    fun updateCardPadding(cornerRadius: Float, cardView: CardView) {
        cardView.maxCardElevation = cornerRadius
    }

    /**
     * JvmField and JvmStatic expose these members to Java as plain static fields and methods on
     * AppHelper.
     */
    companion object {

        @JvmField
        var instance: AppHelper? = null

        /**
         * Reads GlobalContext on every access, so it is null until Koin has been started and is
         * non-null afterwards.
         */
        @JvmStatic
        val koinApp: org.koin.core.Koin? get() = org.koin.core.context.GlobalContext.getOrNull()

        /**
         * Each of these fields holds its own AppHelper. They are separate objects even though they
         * share one class and behave the same.
         */
        @JvmField
        val firstStrong = AppHelper()

        @JvmField
        val bitmapPool = AppHelper()

        @JvmField
        val unitTranscoder = AppHelper()

        @JvmField
        val emptyUpdater = AppHelper()

        /**
         * Builds a new RequestManager from whatever glide, lifecycle, tree node and context it is
         * given, with no caching across calls.
         */
        @JvmField
        val managerFactory = com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory { glide, lifecycle, treeNode, context ->
            com.bumptech.glide.RequestManager(glide, lifecycle, treeNode, context)
        }

        @JvmField
        val unitLoaderFactory = AppHelper()

        @JvmField
        val edgeTreatment = AppHelper()

        @JvmField
        val emojiHelper = AppHelper()

        @JvmField
        val providerHelper = AppHelper()

        @JvmStatic
        fun encodeUtf8(v: String): ByteString {
            return v.encodeUtf8()
        }

        @JvmStatic
        fun getAppViewModelFactory(app: Application): ViewModelProvider.AndroidViewModelFactory {
            // The first app passed in is cached by the factory, and later calls return it whatever
            // app they pass.
            return ViewModelProvider.AndroidViewModelFactory.getInstance(app)
        }

        /**
         * Deletes text on both sides of a collapsed cursor, but only when that range touches an
         * EmojiSpan, in which case the range grows to cover the whole span. Returns false for null
         * arguments, negative lengths, a real selection, an unpaired surrogate in code-point mode,
         * or a range with no emoji span. In all of those cases nothing is deleted.
         */
        @JvmStatic
        fun deleteSurroundingTextInCodePoints(
            inputConnection: InputConnection?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            if (editable == null || inputConnection == null || beforeLength < 0 || afterLength < 0) {
                return false
            }

            // Selection returns -1 when the editable has no selection span, which the next check
            // treats the same as a selection.
            val start = Selection.getSelectionStart(editable)
            val end = Selection.getSelectionEnd(editable)

            if (start == -1 || end == -1 || start != end) {
                // 存在选择区域，不处理
                return false
            }

            if (inCodePoints) {
                // 按码点向前查找起点，遇到不成对的代理字符则失败（-1）
                var startIndex = start
                // Walks backwards from the cursor, counting each plain char or each low+high
                // surrogate pair as one code point. With "a" followed by one surrogate pair and
                // the cursor at 3, beforeLength 1 reads the low at 2, then the high at 1, and
                // stops at 1. With beforeLength 3 it walks past index 0 and is clamped to 0.
                run findStartIndex@{
                    var count = Math.max(beforeLength, 0)
                    val length = editable.length
                    if (startIndex < 0 || length < startIndex || count < 0) {
                        startIndex = -1
                        return@findStartIndex
                    }
                    var waitingForHigh = false
                    while (true) {
                        if (count == 0) {
                            return@findStartIndex
                        }
                        startIndex--
                        if (startIndex < 0) {
                            // Reaching the start of the text is fine between code points (clamped
                            // to 0) but fails when a low surrogate still lacks its high half.
                            startIndex = if (waitingForHigh) -1 else 0
                            return@findStartIndex
                        }
                        val c = editable[startIndex]
                        if (waitingForHigh) {
                            if (!Character.isHighSurrogate(c)) {
                                startIndex = -1
                                return@findStartIndex
                            }
                            count--
                            waitingForHigh = false
                        } else if (!Character.isSurrogate(c)) {
                            count--
                        } else if (Character.isHighSurrogate(c)) {
                            startIndex = -1
                            return@findStartIndex
                        } else {
                            waitingForHigh = true
                        }
                    }
                }
                val finalStart = startIndex

                // 按码点向后查找终点，遇到不成对的代理字符则失败（-1）
                var endIndex = end
                // Mirrors the backward walk: a high surrogate moves past itself and then requires
                // a low one. With the cursor at 0 before a surrogate pair and afterLength 1, it
                // ends at 2, covering the whole pair.
                run findEndIndex@{
                    var count = Math.max(afterLength, 0)
                    val length = editable.length
                    if (endIndex < 0 || length < endIndex || count < 0) {
                        endIndex = -1
                        return@findEndIndex
                    }
                    var waitingForLow = false
                    while (true) {
                        if (count == 0) {
                            return@findEndIndex
                        }
                        // Running off the end clamps to the length unless a high surrogate is
                        // still waiting for its low half, which fails the walk.
                        if (endIndex >= length) {
                            endIndex = if (waitingForLow) -1 else length
                            return@findEndIndex
                        }
                        val c = editable[endIndex]
                        if (waitingForLow) {
                            if (!Character.isLowSurrogate(c)) {
                                endIndex = -1
                                return@findEndIndex
                            }
                            count--
                            endIndex++
                            waitingForLow = false
                        } else if (!Character.isSurrogate(c)) {
                            count--
                            endIndex++
                        } else if (Character.isLowSurrogate(c)) {
                            // A low surrogate with no high surrogate before it is unpaired, so the
                            // walk fails.
                            endIndex = -1
                            return@findEndIndex
                        } else {
                            endIndex++
                            waitingForLow = true
                        }
                    }
                }
                val finalEnd = endIndex

                // Either walk failing cancels the whole deletion; the two ends are not applied
                // separately.
                if (finalStart == -1 || finalEnd == -1) {
                    return false
                }

                return deleteTextInRange(inputConnection, editable, finalStart, finalEnd)
            } else {
                // 按字符计数
                val totalStart = Math.max(start - beforeLength, 0)
                // Char mode only clamps to the text bounds. Cursor 5, beforeLength 10, afterLength
                // 3 and length 6 give the range 0 to 6, even if a surrogate pair is split.
                val totalEnd = Math.min(end + afterLength, editable.length)
                return deleteTextInRange(inputConnection, editable, totalStart, totalEnd)
            }
        }

        /**
         * The final gate for both deletion modes. It deletes only when some EmojiSpan lies in the
         * range, and otherwise returns false leaving plain text untouched.
         */
        @JvmStatic
        private fun deleteTextInRange(
            inputConnection: InputConnection,
            editable: Editable,
            totalStart: Int,
            totalEnd: Int
        ): Boolean {
            var start = totalStart
            var end = totalEnd

            // 仅当范围内有 emoji span 时才删除
            val spans = editable.getSpans(start, end, EmojiSpan::class.java)
            // The range widens to the union of itself and every span found. For a range 4..5 and a
            // span over 3..5 it becomes 3..5, so no emoji is left half deleted.
            if (spans != null && spans.size > 0) {
                // 把删除范围扩展到完整覆盖每个 span
                for (span in spans) {
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)
                    start = Math.min(spanStart, start)
                    end = Math.max(spanEnd, end)
                }

                // Span bounds lie inside the text, so this clamp only guards the limits of delete.
                start = Math.max(start, 0)
                end = Math.min(end, editable.length)

                // The delete goes straight to the editable. The batch-edit bracket makes the input
                // connection see it as one change.
                inputConnection.beginBatchEdit()
                editable.delete(start, end)
                inputConnection.endBatchEdit()
                return true
            }
            return false
        }

        /**
         * On API 29 and up, injectIfNeededIn is called first. The tag lookup then adds a
         * ReportFragment only if none is registered under that tag. executePendingTransactions
         * commits the add at once, so a repeated call finds it and does not add a second one.
         */
        @JvmStatic
        fun initLifecycleDispatcher(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ReportFragment.injectIfNeededIn(activity)
            }
            val manager: FragmentManager = activity.fragmentManager
            if (manager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
                manager.beginTransaction()
                    .add(ReportFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag")
                    .commit()
                manager.executePendingTransactions()
            }
        }

        @JvmStatic
        fun getDownloadPath(
            context: Context,
            noteId: String,
            taskType: DownloadType
        ): String {
            // The folder sits under the app's external files directory; mkdirs runs only when it
            // is missing, and its result is not checked.
            val directory = File(context.getExternalFilesDir(null), "downloads")
            if (!directory.exists()) {
                directory.mkdirs()
            }

            // As an expression the when must cover every DownloadType value, so adding a value
            // fails compilation until it gets an extension here.
            val extension = when (taskType) {
                DownloadType.SUMMARY, DownloadType.DOCUMENT -> ".docx"
                DownloadType.AUDIO -> ".m4a"
                DownloadType.PDF -> ".pdf"
            }

            // noteId "n1" with PDF gives "n1_pdf.pdf", and with SUMMARY gives "n1_summary.docx".
            // The same note and type always map to the same path, so a later download replaces an
            // earlier one.
            val filename = "${noteId}_${taskType.name.lowercase()}${extension}"
            return File(directory, filename).absolutePath
        }

        @JvmStatic
        fun isNewerVersion(latestVersion: String): Boolean {
            // The current version is the fixed string "1.1.3". A part that is not a number counts
            // as 0, and a missing part counts as 0.
            val currentParts = "1.1.3".split(".").map { it.toIntOrNull() ?: 0 }
            val newParts = latestVersion.split(".").map { it.toIntOrNull() ?: 0 }

            val maxLength = maxOf(currentParts.size, newParts.size)
            for (i in 0 until maxLength) {
                val curr = currentParts.getOrNull(i) ?: 0
                val next = newParts.getOrNull(i) ?: 0
                if (next > curr) return true
                if (next < curr) return false
            }
            return false
        }

        /**
         * Sorts the options, remembers each one's original position, rejects empty and duplicate
         * options, drops options that an earlier, shorter prefix would always match first, and
         * encodes the remainder as an int trie through writeIntsTrie.
         */
        @JvmStatic
        fun createByteStringOptions(vararg options: ByteString): Options {
            if (options.isEmpty()) {
                return Options.of()
            }

            val list = options.toMutableList()
            list.sort()

            // orders maps a sorted position back to its original argument index. For arguments
            // ("b", "a") the sorted list is ("a", "b") and orders becomes [1, 0].
            val orders = MutableList(options.size) { -1 }
            options.forEachIndexed { index, option ->
                orders[list.binarySearch(option)] = index
            }

            // Only the first entry after sorting is checked for a size of 0 or less.
            if (list[0].size <= 0) {
                // An empty ByteString sorts before every other one, so if any option is empty it
                // is the one at list[0].
                throw IllegalArgumentException("the empty byte string is not a supported option")
            }
            // 去掉被更早的、更短的前缀选项遮住的选项
            var i1 = 0
            while (i1 < list.size) {
                val a = list[i1]

                var i2 = i1 + 1
                while (i2 < list.size) {
                    val b = list[i2]
                    // The scan stops at the first later entry that fails b.rangeEquals(0, a, 0, a.size). Among the
                    // entries that pass, one with the same size as a is rejected as a duplicate.
                    if (!b.rangeEquals(0, a, 0, a.size)) {
                        break
                    }
                    if (b.size == a.size) {
                        throw IllegalArgumentException("duplicate option: $b")
                    }
                    // b starts with a. It is removed only if it was passed after a, since a would
                    // always match first. For ("a", "ab"), "ab" goes; for ("ab", "a"), both stay.
                    if (orders[i2] > orders[i1]) {
                        list.removeAt(i2)
                        orders.removeAt(i2)
                    } else {
                        i2++
                    }
                }

                i1++
            }

            // Combine all options into one giant trie.
            val trieBytes = Buffer()
            run {
                writeIntsTrie(
                    0, trieBytes,
                    0, list, 0, list.size, orders
                )

                // Each writeInt adds 4 bytes, so a 12-byte trie reads back as 3 ints in write
                // order.
                val result = IntArray((trieBytes.size / 4L).toInt())
                var index = 0
                while (!trieBytes.exhausted()) {
                    result[index++] = trieBytes.readInt()
                }

                // The returned Options comes from Options.of over a copy of the arguments in their
                // given order. Empty or duplicate options have already thrown above.
                return Options.of(*Arrays.copyOf(options, options.size))
            }

        }

        /**
         * Writes the trie node for sortedOptions[fromIndex1, toIndex), all sharing their first
         * fromIndex bytes, into sink, followed by its children. prefix is the int offset where
         * sink's contents will sit in the final trie, so child targets are absolute. indexes maps
         * a sorted position to its original option index.
         */
        @JvmStatic
        fun writeIntsTrie(
            prefix: Long,
            sink: Buffer,
            fromIndex: Int,
            sortedOptions: MutableList<ByteString>,
            fromIndex1: Int,
            toIndex: Int,
            indexes: MutableList<Int>
        ) {
            require(fromIndex1 < toIndex)
            for (index in fromIndex1 until toIndex) {
                require(sortedOptions[index].size >= fromIndex)
            }

            var rangeFrom = fromIndex1
            // Sorting puts an option that ends exactly at this depth first in the range. Its index
            // is recorded as the node's prefixIndex and it is left out of the rest of the node; -1
            // means no option ends here.
            val prefixIndex: Int = if (fromIndex == sortedOptions[rangeFrom].size) {
                indexes[rangeFrom++]
            } else {
                -1
            }

            // The range is sorted, so equal bytes at fromIndex in the first and last options mean
            // every option in between shares that byte as well.
            if (sortedOptions[rangeFrom][fromIndex] != sortedOptions[toIndex - 1][fromIndex]
            ) {
                // If the first and last options in this range differ, the range branches.
                var rangeCount = 1
                // rangeCount is the number of distinct bytes at this depth. Bytes a, a, b, c give
                // 3.
                for (a in rangeFrom + 1 until toIndex) {
                    if (sortedOptions[a - 1][fromIndex] != sortedOptions[a][fromIndex]) {
                        rangeCount++
                    }
                }
                // A branch node is 2 + 2 * rangeCount entries: rangeCount, prefixIndex, one byte
                // per range, then one target per range. Its children start right after it. For
                // example, with sink.size / 4 = 10, prefix 0 and rangeCount 3, they start at 10 + 0 +
                // 2 + 6 = 18.
                val childNodesOffset: Long =
                    (sink.size / 4L) + prefix + 2 + (rangeCount * 2).toLong()

                sink.writeInt(rangeCount)
                sink.writeInt(prefixIndex)
                for (a in rangeFrom until toIndex) {
                    val rangeByte = sortedOptions[a][fromIndex]
                    if (a == rangeFrom || rangeByte != sortedOptions[a - 1][fromIndex]) {
                        // Bytes are stored unsigned, so the byte -1 is written as 255.
                        sink.writeInt(rangeByte.toInt() and 0xff)
                    }
                }

                // Build a buffer that has all child nodes in it. The size of this will tell us where to tell the parent
                // node where to find each child.
                val childNodes = Buffer()
                run {
                    var i = rangeFrom
                    var rangeStart = rangeFrom
                    while (i < toIndex) {
                        val rangeByte = sortedOptions[i][fromIndex]

                        // rangeEnd is the first option whose byte at this depth differs, or
                        // toIndex if none does.
                        var rangeEnd = toIndex
                        for (j in i + 1 until toIndex) {
                            if (rangeByte != sortedOptions[j][fromIndex]) {
                                rangeEnd = j
                                break
                            }
                        }

                        // rangeStart always equals i here, so this tests for exactly one option in
                        // the sub-range that ends right after this byte.
                        if (rangeStart + 1 == rangeEnd && fromIndex + 1 == sortedOptions[i].size) {
                            // The only option in this range ends here; write its index.
                            sink.writeInt(indexes[i])
                        } else {
                            // More than one option or a longer option: link to a child node.
                            // The branch control is written as a negative number.
                            val result = childNodesOffset + (childNodes.size / 4L)
                            // Adding childNodes.size / 4 places each new child after the children
                            // already buffered. Option indexes are 0 or more, so a negated target
                            // cannot be mistaken for one.
                            sink.writeInt(result.toInt() * -1)
                            // The child is written at depth fromIndex + 1 into childNodes with
                            // childNodesOffset as its base, so its own targets account for where
                            // childNodes lands after this node.
                            writeIntsTrie(
                                childNodesOffset,
                                childNodes, fromIndex + 1, sortedOptions, i, rangeEnd, indexes
                            )
                        }

                        i = rangeEnd
                        rangeStart = rangeEnd
                    }
                }

                // Move child nodes into the parent.
                sink.writeAll(childNodes)
            } else {
                // Count the bytes shared by the first and last options in this range.
                var prefixOverlapCount = 0
                for (prefixByteIndex in fromIndex until min(
                    sortedOptions[rangeFrom].size,
                    sortedOptions[toIndex - 1].size
                )) {
                    if (sortedOptions[rangeFrom][prefixByteIndex] != sortedOptions[toIndex - 1][prefixByteIndex]
                    ) {
                        break
                    }
                    prefixOverlapCount++
                }

                // The scan node takes 2 header ints, one int per shared byte and one target int,
                // so its child starts right after. sink.size / 4 = 5, prefix 0 and 3 shared bytes
                // give 5 + 0 + 2 + 3 + 1 = 11.
                val childNodeOffset = sink.size / 4L + prefix + 2 + prefixOverlapCount + 1L
                // The byte at fromIndex is shared in this branch, so the count is at least 1 and
                // the stored value at most -1. A branch node stores a rangeCount of at least 2, so
                // the sign tells the two node kinds apart.
                sink.writeInt(prefixOverlapCount * -1)
                sink.writeInt(prefixIndex)
                var j = fromIndex
                run {
                    val end = fromIndex + prefixOverlapCount
                    while (j < end) {
                        sink.writeInt(
                            sortedOptions[rangeFrom][j].toInt() and 0xff
                        )
                        j++
                    }
                }
                // A single remaining option has to end exactly after the shared bytes; check
                // throws IllegalStateException otherwise.
                if (rangeFrom + 1 == toIndex) {
                    // A single option remains; write its index.
                    check(fromIndex + prefixOverlapCount == sortedOptions[rangeFrom].size)
                    sink.writeInt(indexes[rangeFrom])
                } else {
                    // More options follow; write them as a child node.
                    val nextNode = Buffer()
                    // nextNode is still empty here, so the target is simply childNodeOffset,
                    // negated.
                    sink.writeInt((childNodeOffset + nextNode.size / 4L).toInt() * -1)
                    writeIntsTrie(
                        childNodeOffset, nextNode, fromIndex + prefixOverlapCount,
                        sortedOptions, rangeFrom, toIndex, indexes
                    )
                    sink.writeAll(nextNode)
                }
            }
        }

        /**
         * 调用 API 请求（基于 lifecycleScope）
         */
        @JvmStatic
        fun runApiCallInScope(activity: Activity, apiService: QuickNoteApiService) {
            // When activity is a LifecycleOwner, the call uses the scope from lifecycleScope. Otherwise it uses a new
            // Main scope that nothing here cancels, so the call can outlive the activity. The
            // result of getOssConfig is discarded, and failures are only printed.
            val scope = if (activity is androidx.lifecycle.LifecycleOwner) {
                activity.lifecycleScope
            } else {
                CoroutineScope(Dispatchers.Main)
            }
            scope.launch {
                try {
                    ConfigManager(activity, apiService).getOssConfig()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Without a saved bundle, the defaults are copied key by key into a new handle, or an
         * empty handle is returned if there are none. With one, the defaults are ignored and the
         * parallel "keys" and "values" lists are zipped. Keys ["a", "b"] and values [x, y] give
         * {a: x, b: y}. Missing or uneven lists fail check with IllegalStateException, and a
         * non-String key fails the cast.
         */
        @JvmStatic
        fun restoreViewModelState(myBundle: Bundle?, defaultState: Bundle?): SavedStateHandle {
            if (myBundle == null) {
                return if (defaultState != null) {
                    val map: MutableMap<String, Any?> = HashMap()
                    for (key in defaultState.keySet()) {
                        @Suppress("DEPRECATION")
                        map[key] = defaultState[key]
                    }
                    SavedStateHandle(map)
                } else {
                    SavedStateHandle()
                }
            }
            @Suppress("DEPRECATION")
            val keys = myBundle.getParcelableArrayList<Parcelable?>("keys")
            @Suppress("DEPRECATION")
            val values = myBundle.getParcelableArrayList<Parcelable?>("values")
            check(keys != null && values != null && keys.size == values.size) { "Invalid bundle passed as restored state" }
            val stateMap: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
            for (i in keys.indices) {
                stateMap[keys[i] as String] = values[i]
            }
            return SavedStateHandle(stateMap)
        }

        /**
         * 执行总结模式任务
         */
        @JvmStatic
        suspend fun runSummaryTask(activity: DocumentAnalysisReportActivity, noteId: String, userId: String, fileName: String) {
            // Runs on the IO dispatcher. getDownloadPath also creates the downloads folder if it
            // is missing, and the task is inserted as SUMMARY with 0 and null as its last two
            // arguments.
            withContext(Dispatchers.IO) {
                val downloadPath = getDownloadPath(activity, noteId, DownloadType.SUMMARY)
                InsertDownloadTaskAction(activity, noteId, DownloadType.SUMMARY, userId, fileName, 0, null).execute()
            }
        }

        /**
         * Accepts both the standard and the URL-safe alphabet, even mixed, skips whitespace
         * anywhere, and trims trailing '=' padding. Returns null for any other character,
         * including an '=' before the end, and for a final group of a single character. Four chars
         * such as "QUJD" give 3 bytes, and three chars give 2.
         */
        @JvmStatic
        fun decodeBase64(base64: String): ByteString? {
            // Ignore trailing '=' padding and whitespace.
            var limit = base64.length
            while (limit > 0) {
                val c = base64[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                    break
                } else {
                    limit--
                }
            }

            // limit * 6 / 8 is an upper bound, since whitespace is counted in limit but adds no
            // bits. The array is trimmed at the end when it comes out too large.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0
            var word = 0
            for (pos in 0 until limit) {
                val c = base64[pos]
                val bits: Int
                when (c.code) {
                    in 'A'.code..'Z'.code -> bits = c.code - 'A'.code
                    in 'a'.code..'z'.code -> bits = c.code - 'a'.code + 26
                    in '0'.code..'9'.code -> bits = c.code - '0'.code + 52
                    '+'.code, '-'.code -> bits = 62
                    '/'.code, '_'.code -> bits = 63
                    '\n'.code, '\r'.code, ' '.code, '\t'.code -> continue
                    // If the input includes an invalid digit, fail.
                    else -> return null
                }

                // Append this char's 6 bits to the word.
                word = (word shl 6) or bits
                inCount++

                // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
                if (inCount % 4 == 0) {
                    // word is never reset. Shifting right and then taking toByte keeps only the
                    // low 8 bits of each shift, so bits from earlier groups drop out.
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }
            val lastWordChars = inCount % 4
            when (lastWordChars) {
                1 -> {
                    // We read 1 char followed by "===". But 6 bits is a truncated byte! Fail.
                    return null
                }

                2 -> {
                    // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
                    word = word shl 12
                    // After the extra shift the 8 surviving bits sit at bits 16 to 23 of word, and
                    // the 4 leftover bits are dropped.
                    out[outCount++] = (word shr 16).toByte()
                }

                3 -> {
                    // We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
                    word = word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
            }

            // If we sized our out array perfectly, we're done.
            if (outCount == out.size) return out.toByteString()

            // Copy the decoded bytes to a new, right-sized array.
            return out.copyOf(outCount).toByteString()
        }

        @JvmStatic
        fun decodeHex(hex: String): ByteString {
            require(hex.length % 2 == 0) { "Unexpected hex string: $hex" }

            val result = ByteArray(hex.length / 2)
            for (i in result.indices) {
                // Each output byte is the value returned for the first character, shifted left 4
                // bits, plus the value returned for the second. A 6-character string gives 3
                // bytes, and an odd length fails require first.
                val d1 = com.bumptech.glide.f_2.b(hex[i * 2]) shl 4
                val d2 = com.bumptech.glide.f_2.b(hex[i * 2 + 1])
                result[i] = (d2 + d1).toByte()
            }
            return result.toByteString()
        }

        // Helper for lifecycle dispatch
        @JvmStatic
        fun dispatchLifecycleEvent(activity: Activity, event: androidx.lifecycle.Lifecycle.Event) {
            // Only an owner whose lifecycle is a LifecycleRegistry receives the event; any other
            // activity is skipped without error.
            if (activity is androidx.lifecycle.LifecycleOwner) {
                val registry = activity.lifecycle
                if (registry is androidx.lifecycle.LifecycleRegistry) {
                    registry.handleLifecycleEvent(event)
                }
            }
        }

        @JvmStatic
        fun toByteString(bs: ByteArray): ByteString {
            com.bumptech.glide.g_2.g(bs.size.toLong(), 0L, bs.size.toLong())
            // copyOfRange over the full length makes a separate array, so later writes to bs do
            // not change the returned ByteString.
            val array = Arrays.copyOfRange(bs, 0, bs.size)
            val byteString = array.toByteString()
            return byteString
        }

        /**
         * The callbacks go to the dialog as given, with no null defaults supplied, and the dialog
         * is shown at once.
         */
        @JvmStatic
        fun showPermissionRationale(
            context: Context,
            content: String,
            onConfirm: () -> Unit,
            onDeny: (() -> Unit)?,
            onOpenSettings: (() -> Unit)?,
            onPrivacyPolicy: (() -> Unit)?,
        ) {
            PermissionRequestDialog(
                context,
                content,
                onConfirm,
                onDeny,
                onOpenSettings,
                onPrivacyPolicy
            ).show()
        }

        @JvmStatic
        fun requestCalendarPermission(activity: Activity, onPermissionGranted: () -> Unit, onPermissionDenied: () -> Unit) {
            // 检查日历权限是否已授权
            val hasReadCalendarPermission = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
            // Both calendar permissions are required; if either is missing the rationale dialog
            // appears, not only when both are.
            val hasWriteCalendarPermission = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED

            // 如果已授权，直接调用 onPermissionGranted
            if (hasReadCalendarPermission && hasWriteCalendarPermission) {
                onPermissionGranted()
            } else {
                // 弹出权限申请对话框
                val message = "为了确保您在使用时能够将待办事项添加到系统日历，\"小觅语记\"需要申请日历权限"
                // Confirming opens the system prompt. Its result reaches the activity's
                // permission-result callback with request code 10001, not onPermissionGranted
                // here.
                showPermissionRationale(
                    context = activity,
                    content = message,
                    onConfirm = {
                        // requestCode 10001 用于在权限请求结果回调中识别本次请求
                        ActivityCompat.requestPermissions(activity,
                            arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                            10001)
                    },

                    onDeny = onPermissionDenied,
                    onOpenSettings = {
                        // 引导用户到设置页面开启权限
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // A package: URI built from the app's own package name opens this
                            // app's detail page in system settings.
                            data = Uri.fromParts("package", activity.packageName, null)
                        }
                        activity.startActivity(intent)
                    },
                    onPrivacyPolicy = {
                        openPrivacyPolicy(activity)
                    }
                )
            }
        }

        /**
         * 显示通用权限引导对话框
         *
         * @param context 上下文
         * @param type 权限类型
         * @param onConfirm 确认回调
         * @return 对话框实例
         */
        @JvmStatic
        fun showPermissionDialog(
            context: Context,
            type: PermissionType,
            onConfirm: (() -> Unit)?
        ): PermissionGuideDialog {
            // The dialog is shown before it is returned, so the caller gets a visible dialog it
            // can dismiss.
            return PermissionGuideDialog(context, type, onConfirm).apply { show() }
        }

        @JvmStatic
        fun buildSignedUrl(config: OssConfig, objectKey: String): String {
            // Expiry is in epoch seconds, one hour ahead: a current time of 1,000,000 s gives
            // Expires=1003600.
            val expiry = System.currentTimeMillis() / 1000 + 3600 // 1小时后过期

            // The server rebuilds this same string from the request: the verb, empty Content-MD5
            // and Content-Type lines, the expiry, then /bucket/key.
            val stringToSign = "GET\n" +
                "\n" +       // Content-MD5 可空
                "\n" +       // Content-Type 可空
                "$expiry\n" +
                "/${config.bucketName}/${objectKey}"

            val mac = Mac.getInstance("HmacSHA1")
            mac.init(SecretKeySpec(config.accessKeySecret.toByteArray(Charsets.UTF_8), "HmacSHA1"))
            val signatureBytes = mac.doFinal(stringToSign.toByteArray(Charsets.UTF_8))
            // NO_WRAP keeps the Base64 on one line with no newline characters added.
            val signature = Base64.encodeToString(signatureBytes, Base64.NO_WRAP)
            // Base64 output can contain '+', '/' and '=', which must be percent-encoded to survive
            // as a query value.
            val encodedSignature = URLEncoder.encode(signature, "UTF-8")

            // 构造URL：https://bucket名.endpoint域名/objectKey
            val cleanEndpoint = config.endpoint.replace(Regex("^https?://"), "")
            // An http:// endpoint (a local OSS stand-in) is addressed path-style: endpoint/bucket/key.
            val host = if (config.endpoint.startsWith("http://")) "${config.endpoint}/${config.bucketName}/${objectKey}"
                else "https://${config.bucketName}.${cleanEndpoint}/${objectKey}"

            return "$host?Expires=$expiry&OSSAccessKeyId=${config.accessKeyId}&Signature=$encodedSignature"
        }

        @JvmStatic
        fun buildOssPutAuthorization(config: OssConfig, objectKey: String): String {
            // Locale.ENGLISH keeps the day and month names in English whatever the device locale,
            // and the zone is fixed to GMT to match the literal suffix.
            val httpDate = DateTimeFormatter
                .ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH)
                .format(ZonedDateTime.now(ZoneId.of("GMT")))

            // The content type is signed, so the upload must send application/octet-stream as its
            // Content-Type or the server's signature will not match.
            val stringToSign = buildString {
                append("PUT\n")
                append("\n")
                append("application/octet-stream\n")
                append("$httpDate\n")
                append("/${config.bucketName}/$objectKey")
            }

            val mac = Mac.getInstance("HmacSHA1")
            mac.init(SecretKeySpec(config.accessKeySecret.toByteArray(Charsets.UTF_8), "HmacSHA1"))
            val signature = Base64.encodeToString(
                mac.doFinal(stringToSign.toByteArray(Charsets.UTF_8)),
                Base64.NO_WRAP
            )
            // This is the value for an Authorization header: the OSS scheme, the key id, a colon
            // and the Base64 HMAC-SHA1 signature.
            return "OSS ${config.accessKeyId}:$signature"
        }

        @JvmStatic
        fun generateObjectKey(config: OssConfig, fileName: String, fileType: String): String {
            // The extension runs from the last dot and includes it. "a.b.mp3" gives ".mp3", a name
            // with no dot gives "", and "archive." gives ".".
            val ext = if (fileName.contains(".")) fileName.substring(fileName.lastIndexOf(".")) else ""
            val uuid = UUID.randomUUID().toString() + ext
            // Matching is case-insensitive, so "AUDIO" and "audio" pick the same folder, and any
            // other type, including an empty one, falls into the audio folder.
            val folder = when (fileType.lowercase()) {
                "audio" -> config.audioFolder
                "document" -> config.docFolder
                else -> config.audioFolder // 默认归到录音目录
            }
            // The date folder uses the device's default time zone. Keys come out as
            // folder/yyyy-MM-dd/uuid.ext, and the random UUID keeps two uploads of the same file
            // name apart.
            val datePath = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            return "$folder/$datePath/$uuid"
        }

        @JvmStatic
        fun toObjectKey(config: OssConfig, url: String): String {
            val base = config.endpoint.replace(Regex("^https?://"), "")
            val bucketUrl = if (config.endpoint.startsWith("http://")) "${config.endpoint}/${config.bucketName}/"
                else "https://${config.bucketName}.$base/"
            // Reverses the URL forms built below. A URL beginning with the bucket URL loses that
            // prefix, a URL starting with "/" loses the slash, and anything else is taken as a key
            // already. A URL on another host that starts with neither is therefore returned whole.
            return when {
                url.startsWith(bucketUrl) -> url.substring(bucketUrl.length)
                url.startsWith("/") -> url.substring(1)
                else -> url // 已经是 objectKey 了
            }
        }

        // 根据 endpoint 和 bucket 构造最终可访问 URL
        @JvmStatic
        fun buildOssUrl(endpoint: String, bucket: String, objectKey: String): String {
            // Same host rules as buildSignedUrl, without a signature: the URL is only readable if
            // the object itself allows anonymous reads.
            val cleanEndpoint = endpoint.replace(Regex("^https?://"), "")
            return if (endpoint.startsWith("http://")) "$endpoint/$bucket/$objectKey" else "https://$bucket.$cleanEndpoint/$objectKey"
        }

        /**
         * The confirm and cancel labels are fixed; the last argument passes null in place of a
         * second callback.
         */
        @JvmStatic
        fun showDeleteTodoDialog(activity: Context, onConfirm: () -> Unit) {
            val dialog = ConfirmActionDialog(
                activity,
                "删除",
                "取消",
                onConfirm,
                null
            )
            dialog.show()
        }

        /**
         * The text and the optional time go straight to the dialog, with null in the fifth slot.
         * onSubmit receives the edited text and time.
         */
        @JvmStatic
        fun showEditDialog(
            activity: Context,
            text: String,
            time: Long?,
            onSubmit: (String, Long?) -> Unit,
            onCancelClick: ((Any?) -> Any?)?
        ) {
            val dialog = DateTimeField(
                activity,
                text,
                time,
                onSubmit,
                null,
                onCancelClick
            )
            dialog.show()
        }

        @JvmStatic
        fun showTimePickerDialog(
            activity: Context,
            timeStart: Long?,
            timeEnd: Long?,
            isShowAddFuncBtn: Boolean,
            onConfirm: (Long?, Long?) -> Unit,
        ) {
            // The dialog's first callback value is dropped, and its second is paired with the
            // timeEnd passed in here. onConfirm therefore gets the picked start time together with
            // the original end time.
            val dialog = TodoAlarmDialog(
                activity,
                timeStart,
                timeEnd,
                isShowAddFuncBtn,
                { _, time -> onConfirm(time, timeEnd) },
                null
            )
            dialog.show()

        }

        @JvmStatic
        fun stripHttpScheme(input: String, endpoint: String, bucketName: String) {
            Regex("^https?://").replace(input, "")
        }

        @JvmStatic
        fun openPrivacyPolicy(activity: Activity) {
            try {
                // Koin must have been started. Otherwise the exception below is thrown, caught and
                // logged, and nothing opens.
                val koin = koinApp
                if (koin != null) {
                    val config: UrlConfig? =
                        koin.get<ConfigManager>(ConfigManager::class, null, null).getUrlConfig()
                    // The built-in address is used when there is no URL config or its
                    // privacyPolicy field is null.
                    val url = config?.privacyPolicy ?: "https://static.example/api/static/payment/seltalix_privacy.html"

                    val intent = Intent(activity, WebViewActivity::class.java).apply {
                        putExtra("url", url)
                        putExtra("title", "隐私政策")
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    activity.startActivity(intent)
                } else {
                    // Thrown only so the shared catch logs the missing Koin setup the same way as
                    // any other failure.
                    throw IllegalStateException("KoinApplication has not been started")
                }
            } catch (e: Exception) {
                Log.e("PermissionManager", "打开隐私政策失败", e)
            }
        }

        /**
         * Same flow as openPrivacyPolicy, using the userAgreement field, its own fallback address
         * and its own page title.
         */
        @JvmStatic
        fun openUserAgreement(activity: Activity) {
            try {
                val koin = koinApp
                if (koin != null) {
                    val config: UrlConfig? =
                        koin.get<ConfigManager>(ConfigManager::class, null, null).getUrlConfig()
                    val url = config?.userAgreement ?: "https://static.example/api/static/payment/seltalix_user_agreement.html"

                    val intent = Intent(activity, WebViewActivity::class.java).apply {
                        putExtra("url", url)
                        putExtra("title", "用户协议")
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    activity.startActivity(intent)
                } else {
                    throw IllegalStateException("KoinApplication has not been started")
                }
            } catch (e: Exception) {
                Log.e("PermissionManager", "打开用户协议失败", e)
            }
        }

        /**
         * The positive button always starts the APK download listener. A forced update drops the
         * cancel button and turns off back-press and outside-touch dismissal, so the dialog can
         * only be left through the upgrade button.
         */
        @JvmStatic
        fun showUpdateDialog(activity: Activity, versionConfig: AppVersionConfig, isForceUpdate: Boolean) {
            AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("检测到新版本 ${versionConfig.latestVersion}，是否立即升级？")
                .setPositiveButton("升级", ApkDownloadClickListener(activity, versionConfig))
                .apply {
                    if (!isForceUpdate) {
                        setNegativeButton("取消", null)
                    }
                }
                .setCancelable(!isForceUpdate)
                .show()
        }

    }

}
