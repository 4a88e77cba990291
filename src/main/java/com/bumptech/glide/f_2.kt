package com.bumptech.glide

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Device facts that the app reports with logins, payments, events and device reports. Shrinking merged these
 * helpers into this class; the call sites name it here.
 */
object f_2 {
    /** This device's first non-loopback IPv4 address, or null. */
    @JvmStatic
    fun X(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress
    } catch (e: Exception) {
        null
    }

    /** Device model. */
    @JvmStatic
    fun V(): String = Build.MODEL ?: ""

    /** Android version. */
    @JvmStatic
    fun j0(): String = Build.VERSION.RELEASE ?: ""

    /** App version name. */
    @JvmStatic
    fun T(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    /** Screen width in pixels. */
    @JvmStatic
    fun i0(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Screen height in pixels. */
    @JvmStatic
    fun h0(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** IMEI: apps cannot read it since Android 10, so null. */
    @JvmStatic
    fun W(context: Context): String? = null

    /** MAC address: apps cannot read it since Android 6, so null. */
    @JvmStatic
    fun b0(): String? = null

    /** Network type: WIFI, MOBILE, ETHERNET, OTHER or NONE. */
    @JvmStatic
    fun f0(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "NONE"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "NONE"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "OTHER"
        }
    }

    /** Device id (ANDROID_ID). */
    @JvmStatic
    fun k0(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The "refresh_flags" preferences, whose needs_refresh tells the note and todo lists to reload. */
    @JvmStatic
    fun g0(context: Context): SharedPreferences = context.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)

    /** Marks the quota as changed, so the screens that show it reload it (quota_refresh_flags/quota_needs_refresh). */
    @JvmStatic
    fun s0(context: Context) {
        context.getSharedPreferences("quota_refresh_flags", Context.MODE_PRIVATE).edit().putBoolean("quota_needs_refresh", true).apply()
    }

    /** Marks the notes and todos as changed, so their lists reload (refresh_flags/needs_refresh). */
    @JvmStatic
    fun t0(context: Context) {
        g0(context).edit().putBoolean("needs_refresh", true).apply()
    }

    /** The value of one hexadecimal digit (0-9, a-f, A-F). */
    @JvmStatic
    fun b(c: Char): Int = when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $c")
    }
}
