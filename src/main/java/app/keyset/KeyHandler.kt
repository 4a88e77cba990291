package app.keyset

import android.content.Context
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import app.adapter.TaggedAdapter
import app.keyfactory.KeyFactory
import app.keymanager.InternalKeyManager
import app.keystore.KeystoreClient
import app.koin.KoinContainer
import app.login.QuickLoginHolder
import app.params.KeyParameters
import app.params.Variant
import app.proto.KeyData
import com.google.crypto.tink.shaded.protobuf.g0_2
import com.google.crypto.tink.shaded.protobuf.j_2
import com.google.crypto.tink.shaded.protobuf.k_2
import com.google.crypto.tink.shaded.protobuf.o_2
import com.netease.nis.basesdk.Logger
import com.netease.nis.quicklogin.d_2
import com.netease.nis.quicklogin.e_2
import com.netease.nis.quicklogin.listener.QuickLoginListener
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap

/**
 * What state and holder contain depends on kind. Each method casts them to the types its kind
 * stores, so calling it on another kind throws ClassCastException.
 */
class KeyHandler : d_2 {
  var kind: Int
  var state: Any? = null
  var holder: Any? = null

  constructor(kind: Int, view: View?, group: ViewGroup?) {
    this.kind = kind
    holder = group
    state = view
  }

  constructor(listener: QuickLoginListener?, kind: Int) {
    val quickLogin = QuickLoginHolder.quickLogin
    this.kind = kind
    state = quickLogin
    holder = listener
  }

  constructor() : this(2, null)
  constructor(koin: KoinContainer, kind: Int) {
    this.kind = kind
    when (kind) {
      // Kind 11 uses a ConcurrentHashMap, which rejects null keys and values, while other kinds
      // use a HashMap.
      11 -> {
        holder = koin
        state = ConcurrentHashMap<Any, Any>()
      }
      else -> {
        holder = koin
        state = HashMap<Any, Any>()
      }
    }
  }

  constructor(manager: InternalKeyManager, c: Class<*>) {
    kind = 1
    // Void passes this check even when it has no factory; getPrimitive rejects it later.
    if (!(manager.primitiveFactories as Map<*, *>).keys.contains(c) && Void::class.java != c) {
      throw IllegalArgumentException(
        String.format(
          "Given internalKeyMananger %s does not support primitive class %s",
          manager.toString(),
          c.name
        )
      )
    }
    holder = manager
    state = c
  }

  /**
   * @param context Context, from which [SharedPreferences] will be retrieved
   * @param keysetName name of the keyset; must not be null
   * @param sharedPrefsName name of the [SharedPreferences] file to edit; the default
   * preferences are used when it is null
   */
  constructor(context: Context, keysetName: String?, sharedPrefsName: String?) {
    kind = 4
    if (keysetName == null) {
      throw IllegalArgumentException("keysetName cannot be null")
    }
    state = keysetName
    val applicationContext = context.applicationContext
    // holder keeps an editor, so changes persist only once they are applied or committed.
    holder =
      sharedPrefsName
        ?.let { applicationContext.getSharedPreferences(it, Context.MODE_PRIVATE) }
        ?.edit()
        ?: PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
  }

  /**
   * @param kind 2 for the default variant, 3 for a loaded Android key store; other kinds
   * set nothing else
   */
  constructor(kind: Int, ignored: Any?) {
    this.kind = kind
    when (kind) {
      2 -> {
        holder = null
        state = Variant.DEFAULT
      }
      3 -> {
        holder = null
        state = null
        // The value is not used; reading it initializes KeystoreClient.
        val lock = KeystoreClient.LOCK
        try {
          val instance = KeyStore.getInstance("AndroidKeyStore")
          state = instance
          // AndroidKeyStore must be loaded, with a null stream, before use. Its checked failures
          // are rethrown as IllegalStateException.
          instance.load(null)
        } catch (e1: GeneralSecurityException) {
          throw IllegalStateException(e1)
        } catch (e1: IOException) {
          throw IllegalStateException(e1)
        }
      }
    }
  }

  constructor(size: Int, ignored: Int) : this(size)

  constructor(size: Int) {
    kind = 5
    val bs = ByteArray(size)
    state = bs
    // state and holder share one array, so bytes written through holder can be read from state.
    holder = o_2(bs, size)
  }

  /**
   * Stores the login helper and starts the token request, or for kind 6 the mobile number
   * prefetch.
   */
  override fun a(result: com.netease.nis.quicklogin.b_2?) {
    // Kind 6 prefetches the mobile number; every other kind requests a token. holder must be the
    // matching listener type.
    if (kind != 6) {
      (state as e_2).let { it.c = result }
      // This is a static field, so the start time is shared by all instances.
      e_2.r = System.currentTimeMillis()
      val quickLogin = state as e_2
      val loginHelper = quickLogin.c
      val tokenKey = quickLogin.f
      val listener = holder as QuickLoginTokenListener
      val token = loginHelper.c
      try {
        loginHelper.a().b(loginHelper.a, tokenKey, token, listener)
      } catch (e1: Exception) {
        e1.printStackTrace()
        listener.onGetTokenError(token, -6, e1.message)
      }
    } else {
      (state as e_2).let { it.c = result }
      e_2.r = System.currentTimeMillis()
      Logger.d("prefetchMobileNumber [startTime] " + e_2.r)
      val quickLogin = state as e_2
      val loginHelper = quickLogin.c
      val prefetchKey = quickLogin.g
      val listener = holder as QuickLoginPreMobileListener
      try {
        loginHelper.a().d(prefetchKey, listener)
      } catch (e1: Exception) {
        e1.printStackTrace()
        listener.onGetMobileNumberError(prefetchKey, e1.toString())
      }
    }
  }

  /** Builds the parameters from the key size in [holder] and the variant in [state]. */
  @Throws(GeneralSecurityException::class)
  fun withParameters(): KeyParameters {
    // A null holder gives GeneralSecurityException; a non-Int holder gives ClassCastException.
    val keySize = holder as Int? ?: throw GeneralSecurityException("Key size is not set")
    if (state as Variant? == null) {
      throw GeneralSecurityException("Variant is not set")
    }
    return KeyParameters(keySize, state as Variant)
  }

  /**
   * Parses and validates the given key format, creates a key from it and returns it as key
   * data with the manager's type URL and key material type.
   */
  @Throws(GeneralSecurityException::class)
  fun buildProto(keyFormat: k_2?): KeyData {
    try {
      val adapter = TaggedAdapter(19, (holder as InternalKeyManager).keyFactory())
      val parsedFormat = (adapter.target as KeyFactory).parseKeyFormat(keyFormat)
      (adapter.target as KeyFactory).validateKeyFormat(parsedFormat)
      val key = (adapter.target as KeyFactory).createKey(parsedFormat)
      val builder = KeyData.newBuilder()
      val typeUrl = (holder as InternalKeyManager).getKeyType()
      builder.e()
      KeyData.setTypeUrl(builder.b as KeyData, typeUrl)
      // Serialize the key into a byte string.
      val value: j_2
      try {
        val size = key.b(null)
        // The buffer is sized to the computed serialized length, and the check below requires the
        // write to fill it exactly.
        val output = KeyHandler(size, 0)
        key.f(output.holder as o_2)
        val stream = output.holder as o_2
        if (stream.r - stream.s != 0) {
          throw IllegalStateException("Did not write as much data as expected.")
        }
        value = j_2(output.state as ByteArray)
      } catch (e1: IOException) {
        throw RuntimeException(key.c("ByteString"), e1)
      }
      builder.e()
      KeyData.setValue(builder.b as KeyData, value)
      val keyMaterialType = (holder as InternalKeyManager).keyMaterialType()
      builder.e()
      KeyData.setKeyMaterialType(builder.b as KeyData, keyMaterialType)
      return builder.b() as KeyData
    } catch (unused: g0_2) {
      throw GeneralSecurityException("Unexpected proto", unused)
    }
  }

  /**
   * Validates the key and returns the primitive of the class held in [state] for it.
   *
   * @throws GeneralSecurityException if that class is `Void`
   */
  @Throws(GeneralSecurityException::class)
  fun getPrimitive(key: com.google.crypto.tink.shaded.protobuf.b_2?): Any? {
    // Void is rejected before the key is validated.
    if (Void::class.java == state) {
      throw GeneralSecurityException("Cannot create a primitive for Void")
    }
    (holder as InternalKeyManager).validateKey(key)
    return (holder as InternalKeyManager).getPrimitive(
        key,
        state as Class<*>
    )
  }
}
