/*
 * Turns a serialized Tink HMAC key record into a key entry, and separately pads views by the
 * system bar insets. parseKey checks the type URL, parses the protobuf payload and rejects
 * non-zero versions. It then builds a key from the key length, tag size, hash and output prefix,
 * and wraps it with a copy of the raw key bytes and the record's key id.
 */
package compat

import app.adapter.TaggedAdapter
import android.view.View
import androidx.appcompat.app.KeyEntryBuilder
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.KeyEntry
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import proto.HmacKey
import app.resource.KeyBuilder
import storage.KeyData
import storage.KeyParser
import storage.Serialization
import util.ByteStringUtil
import java.security.GeneralSecurityException

class HmacKeyParser : KeyParser, OnApplyWindowInsetsListener {

    @Throws(GeneralSecurityException::class)
    override fun parseKey(serialization: Serialization): KeyEntry {
        // The cast assumes KeyData; any other Serialization throws ClassCastException rather than
        // GeneralSecurityException.
        val keyData: KeyData = serialization as KeyData
        // This check sits outside the try, so a mismatch surfaces as IllegalArgumentException
        // instead of being wrapped.
        if (keyData.typeUrl != "type.googleapis.com/google.crypto.tink.HmacKey") {
            throw IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseKey")
        }
        return try {
            val hmacProtoKey: HmacKey = HmacKey.parseFrom(
                keyData.value,
                ExtensionRegistryLite.getEmptyRegistry()
            )
            if (hmacProtoKey.version != 0) {
                throw GeneralSecurityException("Only version 0 keys are accepted")
            }
            val key: Key = KeyBuilder(11).apply {
                // The key size is the byte length of the stored key value, e.g. a 32-byte value
                // gives 32.
                keySize = hmacProtoKey.keyValue.size()
                tagSize = hmacProtoKey.params.tagSize
                hash = HmacKeyHelper.hashAlgorithm(hmacProtoKey.params.hash)
                variant = HmacKeyHelper.variant(keyData.outputPrefixType)
            }.build()
            KeyEntryBuilder(null).apply {
                handle = key
                adapter = TaggedAdapter(
                    25,
                    ByteStringUtil.copyFrom(
                        hmacProtoKey.keyValue.toByteArray()
                    )
                )
                keyId = keyData.keyId
            }.build()
        } catch (e: InvalidProtocolBufferException) {
            throw GeneralSecurityException("Parsing HmacKey failed")
        } catch (e: IllegalArgumentException) {
            throw GeneralSecurityException("Parsing HmacKey failed")
        }
    }

    // 将系统栏 insets 设为 View 的内边距
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // The insets are returned unconsumed, so child views still receive them.
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }
}
