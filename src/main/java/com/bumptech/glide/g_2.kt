package com.bumptech.glide

/** Bounds checks that shrinking merged into this class (not Glide). */
object g_2 {
    /** Throws when [offset]..[offset]+[byteCount] does not lie within an array or buffer of [size]. */
    @JvmStatic
    fun g(size: Long, offset: Long, byteCount: Long) {
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }
}
