/*
 * Bundles several unrelated roles in one class: each constructor sets tag to pick a role and
 * target to the object that role works on. Methods cast target to their role's type without
 * checking tag, so each method must be called only on an instance built for its role. The roles
 * include inset handling for an app bar or sheet dialog, swipe dismissal, bottom-navigation
 * selection, keyset building, copying a stream to a file with a pooled buffer, loader creation,
 * and SDK login and logging callbacks. The field writers and their o_2 output point at each other,
 * so nested messages written through schema.g come back through these same write methods.
 */
package app.adapter

import android.util.Base64
import android.view.MenuItem
import android.view.View

import cn.com.chinatelecom.account.api.TraceLogger

import com.cmic.gen.sdk.view.GenLoginPageInListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.navigation.NavigationBarView
import com.netease.nis.basesdk.Logger

import app.document.async.DocumentActionRunnable
import app.document.async.DocumentAnalysisCallback

import proto.KeyData
import proto.KeyDataProto
import proto.KeysetBuilder
import proto.KeysetProto
import proto.KeyTemplateProto
import proto.OutputPrefixType

import access.SecretAccess
import binary.ImmutableBytes
import keyid.KeyIdGenerator
import keyset.KeyRegistry
import keyset.KeysetHolder

import viewcompat.FitsSystemWindowsCompat
import viewcompat.LayoutDirectionCompat
import viewcompat.WindowInsetsListener
import viewcompat.WindowInsetsWrapper

import accessibility.ViewClickListener

import encoder.EncodeOptions
import encoder.FileEncoder

import arraypool.SharedArrayPool
import compat.ObjectsHelper
import loader.DefaultLoader
import menu.MenuCallback
import menu.MenuModel
import pool.PoolKey
import sheet.EdgeToEdgeCallback
import sheet.SheetDialog

import androidx.recyclerview.widget.a1_2

import com.bumptech.glide.manager.m_2
import com.bumptech.glide.manager.p_2
import com.bumptech.glide.manager.v_2
import com.google.crypto.tink.shaded.protobuf.b_2
import com.google.crypto.tink.shaded.protobuf.i1_2
import com.google.crypto.tink.shaded.protobuf.k_2
import com.google.crypto.tink.shaded.protobuf.o_2

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.GeneralSecurityException
import java.util.Collections
import java.util.HashMap

import org.json.JSONObject

class TaggedAdapter : LoaderFactory,
    FileEncoder,
    p_2,
    WindowInsetsListener,
    ViewClickListener,
    com.google.android.material.internal.o_2,
    com.google.android.material.button.a,
    com.google.android.material.internal.f_2,
    MenuCallback,
    GenLoginPageInListener,
    TraceLogger {
    // Selects which of the roles below this instance plays.
    @JvmField
    var tag: Int = 0

    // The object the current role works on.
    @JvmField
    var target: Any? = null

    constructor(tag: Int, target: Any?) {
        this.tag = tag
        this.target = target
    }

    /**
     * Tag 2, with a PoolKey built around this instance; the tag-4 branch of the Int constructor
     * uses one of these as its target.
     */
    constructor(ignored: Any?) {
        tag = 2
        target = PoolKey(this)
    }

    /**
     * Tag 23 links both ways: target is the output, and output.p is this adapter, which
     * writeMessage and writeGroup later pass to schema.g. A null output throws before either link
     * is made.
     */
    constructor(output: o_2?) {
        tag = 23
        if (output == null) {
            throw NullPointerException("output")
        }
        target = output
        output.p = this
    }

    /**
     * Chooses target by tag: 4 gets a nested tag-2 adapter, 22 an empty HashMap, and any other
     * value a tag-0 adapter whose target is this instance.
     */
    constructor(i: Int) {
        tag = i
        if (i != 4) {
            if (i != 22) {
                target = TaggedAdapter(0, this)
            } else {
                target = HashMap<Any?, Any?>()
            }
        } else {
            target = TaggedAdapter(null as Any?)
        }
    }

    constructor(group: MaterialButtonToggleGroup) : this(11, group)

    /**
     * Sets tag 18 and configures the behavior without storing it, so target stays null; each float
     * is clamped into 0..1, which leaves g at 0.1 and h at 0.6.
     */
    constructor(behavior: SwipeDismissBehavior<*>) {
        tag = 18
        behavior.g = Math.min(Math.max(0.0f, 0.1f), 1.0f)
        behavior.h = Math.min(Math.max(0.0f, 0.6f), 1.0f)
        behavior.e = 0
    }

    /**
     * Adds the system insets to the relative padding, changing the padding object in place,
     * applies the sums to view, and returns insets unconsumed.
     */
    override fun b(view: View, insets: WindowInsetsWrapper, padding: a1_2): WindowInsetsWrapper? {
        padding.d = padding.d + insets.bottom()
        val isRtl = LayoutDirectionCompat.getLayoutDirection(view) == 1

        val systemWindowInsetLeft = insets.left()
        val systemWindowInsetRight = insets.right()

        // a is the start side and c the end side: with left 10 and right 20, LTR adds 10 to a and
        // 20 to c, while RTL (direction 1) adds 20 to a and 10 to c; the bottom inset goes to d in
        // both cases.
        padding.a += if (isRtl) systemWindowInsetRight else systemWindowInsetLeft
        padding.c += if (isRtl) systemWindowInsetLeft else systemWindowInsetRight

        LayoutDirectionCompat.setPaddingRelative(
            view, padding.a, padding.b,
            padding.c, padding.d
        )
        return insets
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsWrapper): WindowInsetsWrapper? {

        // Tag 7 targets an AppBarLayout; every other tag is treated as a SheetDialog.
        when (this@TaggedAdapter.tag) {
            7 -> {
                val appBarLayout = this@TaggedAdapter.target as AppBarLayout
                // Insets are kept only when the app bar fits system windows; otherwise null is
                // stored.
                val insetsCompat = if (FitsSystemWindowsCompat.getFitsSystemWindows(appBarLayout)) insets else null
                // Equal values are skipped, so a layout is requested only when the stored insets
                // change.
                if (!ObjectsHelper.equal(appBarLayout.g, insetsCompat)) {
                    appBarLayout.g = insetsCompat
                    // Drawing stays enabled only when v is set and the top inset is positive.
                    appBarLayout.setWillNotDraw(!(appBarLayout.v != null && appBarLayout.getTopInset() > 0))
                    appBarLayout.requestLayout()
                }
            }

            else -> {
                val dialog = this@TaggedAdapter.target as SheetDialog
                val oldCallback = dialog.edgeToEdgeCallback
                // The old callback is removed before it is replaced; otherwise one built from
                // older insets would stay in Y next to the new one.
                if (oldCallback != null) {
                    dialog.behavior.Y.remove(oldCallback)
                }
                val dialog1 = this@TaggedAdapter.target as SheetDialog
                dialog1.edgeToEdgeCallback = EdgeToEdgeCallback(dialog1.sheetView, insets)
                val dialog2 = this@TaggedAdapter.target as SheetDialog
                dialog2.edgeToEdgeCallback.setWindow(dialog2.getWindow())
                val dialog3 = this@TaggedAdapter.target as SheetDialog
                val bottomSheetBehavior = dialog3.behavior
                val edgeToEdgeCallback = dialog3.edgeToEdgeCallback
                val callbacks = bottomSheetBehavior.Y
                // The contains check keeps the callback from being registered twice.
                if (!callbacks.contains(edgeToEdgeCallback)) {
                    callbacks.add(edgeToEdgeCallback)
                }
            }
        }
        return insets
    }

    /**
     * All four keyset methods lock this instance, so picking an unused id here and appending the
     * key in addNewKey cannot interleave with another thread using this adapter.
     */
    @Synchronized
    @Throws(GeneralSecurityException::class)
    fun newKeyData(keyData: KeyData, outputPrefixType: OutputPrefixType): KeyDataProto {
        // Draw random ids until one is not used by the keyset yet.
        var keyId = KeyIdGenerator.generate()
        while (hasKeyId(keyId)) {
            keyId = KeyIdGenerator.generate()
        }
        // The prefix type is checked only after an id is chosen; UNKNOWN_PREFIX throws and nothing
        // reaches the keyset.
        if (outputPrefixType == OutputPrefixType.UNKNOWN_PREFIX) {
            throw GeneralSecurityException("unknown output prefix type")
        }
        // The result carries keyData, the new id, enabled status and the prefix type; b() returns
        // the built message.
        val keyDataBuilder = KeyDataProto.newBuilder()
        keyDataBuilder.e()
        KeyDataProto.setKeyData(keyDataBuilder.b as KeyDataProto, keyData)
        keyDataBuilder.e()
        KeyDataProto.setKeyId(keyDataBuilder.b as KeyDataProto, keyId)
        keyDataBuilder.e()
        KeyDataProto.setStatusEnabled(keyDataBuilder.b as KeyDataProto)
        keyDataBuilder.e()
        KeyDataProto.setOutputPrefixType(keyDataBuilder.b as KeyDataProto, outputPrefixType)
        return keyDataBuilder.b() as KeyDataProto
    }

    @Synchronized
    @Throws(GeneralSecurityException::class)
    fun addNewKey(keyTemplate: KeyTemplateProto) {
        // Key material comes from the registry for the template, gets a unique id and the
        // template's prefix type, and is appended to the keyset being built.
        val newKey = newKeyData(KeyRegistry.newKeyData(keyTemplate), keyTemplate.getOutputPrefixType())
        val keysetBuilder = target as KeysetBuilder
        keysetBuilder.e()
        KeysetProto.addKey(keysetBuilder.b as KeysetProto, newKey)
    }

    @Synchronized
    @Throws(GeneralSecurityException::class)
    fun getKeysetHandle(): KeysetHolder {
        return KeysetHolder.fromKeyset((target as KeysetBuilder).b() as KeysetProto)
    }

    @Synchronized
    fun hasKeyId(keyId: Int): Boolean {
        // Linear scan of the key list; an empty keyset returns false, so the first generated id is
        // then always accepted.
        for (k in Collections.unmodifiableList(((target as KeysetBuilder).b as KeysetProto).getKeyList())) {
            if ((k as KeyDataProto).getKeyId() == keyId) {
                return true
            }
        }
        return false
    }

    override fun dismissView(view: View): Boolean {
        // Nothing moves and false is returned unless w(view) accepts the view.
        val canSwipe = (target as SwipeDismissBehavior<*>).w(view)
        if (canSwipe) {
            val isRtl = LayoutDirectionCompat.getLayoutDirection(view) == 1
            val swipeDirection = (target as SwipeDismissBehavior<*>).e
            // With e 0 in RTL or e 1 in LTR the view slides left by its width; otherwise it slides
            // right, e.g. width 300, e 0, LTR gives +300.
            val untransformedBorder = swipeDirection == 0 && isRtl || swipeDirection == 1 && !isRtl
            val offset = view.width
            view.offsetLeftAndRight(if (untransformedBorder) -offset else offset)
            view.setAlpha(0.0f)
            val listener = (target as SwipeDismissBehavior<*>).b
            // The listener in b, if set, is told after the view has moved and turned transparent.
            listener?.onDismiss(view)
            return true
        }
        return false
    }

    override fun onLoginPageInComplete(code: String?, data: JSONObject?) {
        // Any code other than "200087", null included, is logged as a failure, with the data's
        // JSON text or an empty string when data is null.
        if (!"200087".equals(code)) {
            Logger.d("授权页打开失败 " + if (data == null) "" else data.toString())
        }
    }

    override fun onMenuClosed(menu: MenuModel) = Unit

    override fun debug(tag: String, message: String) {
        Logger.d(tag, message)
    }

    override fun info(tag: String, message: String) {
        Logger.i(tag, message)
    }

    /**
     * Only tag and message reach Logger.w; t is not passed on.
     */
    override fun warn(tag: String, message: String, t: Throwable?) {
        Logger.w(tag, message)
    }

    override fun onNavigationItemSelected(
        navigationMenu: MenuModel,
        item: MenuItem
    ): Boolean {
        val navigationBarView = target as NavigationBarView
        // Reselecting the current item while f is set posts DocumentActionRunnable to the bottom
        // navigation view, so it runs later on the UI thread, and the selection is consumed.
        if (navigationBarView.f != null && item.itemId
            == navigationBarView.selectedItemId
        ) {
            // Reselecting the current item is handled by the document screen.
            val reselectedListener =
                navigationBarView.f as DocumentAnalysisCallback
            val activity = reselectedListener.activity
            (activity.binding.bottomNav as BottomNavigationView).post(
                DocumentActionRunnable(activity, 4)
            )
            return true
        }
        val oldListener = target as NavigationBarView
        // Otherwise the result is false when e is missing or e.b(item) returns true, and true only
        // when e.b(item) returns false.
        return if (oldListener.e == null || oldListener.e.b(item)) {
            false
        } else {
            true
        }
    }

    fun size2(): Int {
        // Tag 24 reads a k_2 target's size; any other tag, such as 25 from fromSecretBytes,
        // expects ImmutableBytes and returns its array length.
        return when (this@TaggedAdapter.tag) {
            24 -> {
                (target as k_2).size()
            }

            else -> {
                (target as ImmutableBytes).data.size
            }
        }
    }

    override fun encodeStreamToFile(data: Any, file: File, options: EncodeOptions): Boolean {
        val stream = data as InputStream
        val arrayPool = target as SharedArrayPool
        // A 64 KiB buffer is borrowed from the shared pool and handed back in finally, on success
        // or failure.
        val byteArray = arrayPool.get(ByteArray::class.java, 65536) as ByteArray
        var fos: OutputStream? = null
        var success = false
        try {
            fos = FileOutputStream(file)
            var n: Int
            // Copies until read returns -1, writing only the n bytes read each time; the input
            // stream is left open.
            while (stream.read(byteArray).also { n = it } != -1) {
                fos.write(byteArray, 0, n)
            }
            // success is set only once close returns; any IOException is swallowed and reported as
            // false.
            fos.close()
            success = true
        } catch (e: IOException) {
        } finally {
            // Closing again covers the failure path; closing an already closed FileOutputStream
            // does nothing.
            if (fos != null) {
                try {
                    fos.close()
                } catch (t: IOException) {
                }
            }
            (target as SharedArrayPool).put(byteArray)
        }
        return success
    }

    override fun createDecoder(factory: MultiLoaderFactory): Loader {
        // Tag 1 gives an IndexedLoader over the target adapter, other tags a DefaultLoader;
        // factory is not used.
        return when (tag) {
            1 -> {
                IndexedLoader(
                    1,
                    target as TaggedAdapter,
                )
            }

            else -> {
                DefaultLoader(target as TaggedAdapter)
            }
        }
    }

    override fun toString(): String {
        return when (tag) {
            5 -> super.toString() + "{fragment=" + (target as m_2) + "}"
            6 -> super.toString() + "{fragment=" + (target as v_2) + "}"
            else -> super.toString()
        }
    }

    /**
     * The writers forward to the o_2 target; the number passed to n0 after fieldNumber is 0 for
     * bool, int, enum and unsigned writes, 2 for bytes and messages, and 3 then 4 around a group.
     * true goes out as byte 1, false as 0.
     */
    fun writeBool(fieldNumber: Int, value: Boolean) {
        val output = target as o_2
        output.n0(fieldNumber, 0)
        output.e0((if (value) 1 else 0).toByte())
    }

    fun writeBytes(fieldNumber: Int, value: k_2) {
        val output = target as o_2
        output.n0(fieldNumber, 2)
        output.g0(value)
    }

    /**
     * value comes before fieldNumber; its raw IEEE 754 bits go through j0, the call writeFixed64
     * makes.
     */
    fun writeDouble(value: Double, fieldNumber: Int) {
        val output = target as o_2
        output.j0(fieldNumber, value.toRawBits())
    }

    fun writeFixed32(fieldNumber: Int, value: Int) {
        val output = target as o_2
        output.h0(fieldNumber, value)
    }

    fun writeFixed64(fieldNumber: Int, value: Long) {
        val output = target as o_2
        output.j0(fieldNumber, value)
    }

    /**
     * value comes before fieldNumber; its raw IEEE 754 bits go through h0, the call writeFixed32
     * makes.
     */
    fun writeFloat(value: Float, fieldNumber: Int) {
        val output = target as o_2
        output.h0(fieldNumber, value.toRawBits())
    }

    fun writeInt32(fieldNumber: Int, value: Int) {
        val output = target as o_2
        output.n0(fieldNumber, 0)
        output.l0(value)
    }

    fun writeInt64(fieldNumber: Int, value: Long) {
        val output = target as o_2
        output.p0(fieldNumber, value)
    }

    fun writeRawFixed32(fieldNumber: Int, value: Int) {
        val output = target as o_2
        output.h0(fieldNumber, value)
    }

    fun writeRawFixed64(fieldNumber: Int, value: Long) {
        val output = target as o_2
        output.j0(fieldNumber, value)
    }

    /**
     * Worked values: -1 maps to 1, 1 to 2 and -2 to 3, since shr(31) yields -1 for negatives and 0
     * otherwise, and xor with it flips the shifted bits.
     */
    fun writeSInt32(fieldNumber: Int, value: Int) {
        val output = target as o_2
        output.n0(fieldNumber, 0)
        // ZigZag encoding
        output.o0(value.shr(31).xor(value.shl(1)))
    }

    /**
     * Same mapping over 64 bits with shr(63), e.g. -1L becomes 1L before p0.
     */
    fun writeSInt64(fieldNumber: Int, value: Long) {
        val output = target as o_2
        // ZigZag encoding
        output.p0(fieldNumber, value.shr(63).xor(value.shl(1)))
    }

    fun writeUInt32(fieldNumber: Int, value: Int) {
        val output = target as o_2
        output.n0(fieldNumber, 0)
        output.o0(value)
    }

    fun writeEnum(fieldNumber: Int, value: Int) {
        val output = target as o_2
        output.n0(fieldNumber, 0)
        output.l0(value)
    }

    fun writeUInt64(fieldNumber: Int, value: Long) {
        val output = target as o_2
        output.p0(fieldNumber, value)
    }

    /**
     * The result of message.b(schema) goes to o0 before the body, then schema.g writes the message
     * to output.p, which is this adapter.
     */
    fun writeMessage(fieldNumber: Int, schema: i1_2, o: Any) {
        val output = target as o_2
        val message = o as b_2
        output.n0(fieldNumber, 2)
        output.o0(message.b(schema))
        schema.g(message, output.p)
    }

    /**
     * The body is written between n0 calls with 3 and 4 for the same fieldNumber, with no size
     * written first.
     */
    fun writeGroup(
        fieldNumber: Int,
        schema: i1_2, o: Any
    ) {
        val output = target as o_2
        val message = o as b_2
        output.n0(fieldNumber, 3)
        schema.g(message, output.p)
        output.n0(fieldNumber, 4)
    }

    companion object {
        @JvmStatic
        fun decodeImageDataUrl(dataUrl: String): ByteArrayInputStream {
            // E.g. "data:image/png;base64,<payload>" passes: it starts with data:image and the
            // header before the first comma ends in ;base64, so only the text after that comma is
            // decoded. Each failed check throws IllegalArgumentException.
            require(dataUrl.startsWith("data:image")) { "Not a valid image data URL." }
            val commaIndex = dataUrl.indexOf(',')
            require(!(commaIndex == -1)) { "Missing comma in data URL." }
            require(
                dataUrl.substring(startIndex = 0, endIndex = commaIndex).endsWith(";base64")
            ) { "Not a base64 image data URL." }
            val dataStartIndex = commaIndex + 1
            return ByteArrayInputStream(
                Base64.decode(
                    dataUrl.substring(dataStartIndex),
                    Base64.DEFAULT
                )
            )
        }

        @JvmStatic
        fun fromSecretBytes(bytes: ByteArray, access: SecretAccess?): TaggedAdapter {
            if (access == null) {
                throw NullPointerException("SecretKeyAccess required")
            }
            // access is checked only for null; the bytes become a tag-25 adapter whose size2
            // returns their length.
            return TaggedAdapter(25, ImmutableBytes.of(bytes))
        }
    }
}
