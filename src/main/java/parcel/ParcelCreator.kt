/*
 * A Parcelable.Creator shared by seventeen types: kind, fixed at construction, picks both the type
 * createFromParcel rebuilds and the element type newArray allocates. Kinds 0, 1, 12, 13 and 14
 * hand the whole parcel to the type's own constructor. Kinds 2 to 11 read the values themselves,
 * and any other kind rebuilds a sparse array. Each branch must read values in the same order and
 * width that the matching writeToParcel wrote them, or every later read is shifted.
 */
package parcel

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.os.ResultReceiver
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableByte
import androidx.databinding.ObservableChar
import androidx.databinding.ObservableDouble
import androidx.databinding.ObservableFloat
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableLong
import androidx.databinding.ObservableParcelable
import androidx.databinding.ObservableShort
import androidx.navigation.NavBackStackEntryState
import androidx.versionedparcelable.ParcelImpl
import com.google.android.material.badge.BadgeState
import com.google.android.material.internal.ParcelableSparseBooleanArray
import com.google.android.material.internal.ParcelableSparseIntArray

// kind selects which type this creator builds.
class ParcelCreator(@JvmField val kind: Int) : Parcelable.Creator<Any> {

    override fun createFromParcel(parcel: Parcel): Any {
        return when (kind) {
            0 -> ResultReceiver(parcel)
            1 -> ActivityResult(parcel)
            // Reads the IntentSender, which must be present or !! throws, then an optional fill-in
            // Intent, then the flag values and the flag mask as two ints.
            2 -> IntentSenderRequest(parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!, parcel.readParcelable<Intent>(Intent::class.java.classLoader), parcel.readInt(), parcel.readInt())
            // Booleans are stored as ints: only 1 means true, and any other value gives false.
            3 -> ObservableBoolean(parcel.readInt() == 1)
            4 -> ObservableByte(parcel.readByte())
            // Chars are stored as ints and narrowed, so 65 becomes 'A'.
            5 -> ObservableChar(parcel.readInt().toChar())
            6 -> ObservableDouble(parcel.readDouble())
            7 -> ObservableFloat(parcel.readFloat())
            8 -> ObservableInt(parcel.readInt())
            9 -> ObservableLong(parcel.readLong())
            // This class's loader is used to find the stored Parcelable's class.
            10 -> ObservableParcelable(parcel.readParcelable<Parcelable>(ParcelCreator::class.java.classLoader))
            // The int is truncated to 16 bits, so 65537 becomes 1.
            11 -> ObservableShort(parcel.readInt().toShort())
            12 -> NavBackStackEntryState(parcel)
            13 -> ParcelImpl(parcel)
            14 -> BadgeState.State(parcel)
            15 -> {
                // The layout is size, then size keys, then size values; readIntArray and
                // readBooleanArray throw if the written length differs from size.
                val size = parcel.readInt()
                val sparseBooleanArray = ParcelableSparseBooleanArray(size)
                val keys = IntArray(size)
                val values = BooleanArray(size)
                parcel.readIntArray(keys)
                parcel.readBooleanArray(values)
                // For example, size 2 with keys [3, 7] and values [true, false] gives {3=true,
                // 7=false}; a repeated key keeps the later value.
                for (i in 0 until size) {
                    sparseBooleanArray.put(keys[i], values[i])
                }
                sparseBooleanArray
            }
            else -> {
                // Same layout as kind 15 but with int values; keys [1, 1] with values [5, 9] keep
                // only 1=9, since put overwrites.
                val size = parcel.readInt()
                val sparseIntArray = ParcelableSparseIntArray(size)
                val keys = IntArray(size)
                val values = IntArray(size)
                parcel.readIntArray(keys)
                parcel.readIntArray(values)
                for (i in 0 until size) {
                    sparseIntArray.put(keys[i], values[i])
                }
                sparseIntArray
            }
        }
    }

    /**
     * Allocates a null-filled array of the kind's type, so kind 8 with size 3 gives three null
     * ObservableInt slots; the kind-to-type mapping must match createFromParcel.
     */
    override fun newArray(size: Int): Array<out Any?> {
        return when (kind) {
            0 -> arrayOfNulls<ResultReceiver>(size)
            1 -> arrayOfNulls<ActivityResult>(size)
            2 -> arrayOfNulls<IntentSenderRequest>(size)
            3 -> arrayOfNulls<ObservableBoolean>(size)
            4 -> arrayOfNulls<ObservableByte>(size)
            5 -> arrayOfNulls<ObservableChar>(size)
            6 -> arrayOfNulls<ObservableDouble>(size)
            7 -> arrayOfNulls<ObservableFloat>(size)
            8 -> arrayOfNulls<ObservableInt>(size)
            9 -> arrayOfNulls<ObservableLong>(size)
            // A star projection is used because ObservableParcelable is generic.
            10 -> arrayOfNulls<ObservableParcelable<*>>(size)
            11 -> arrayOfNulls<ObservableShort>(size)
            12 -> arrayOfNulls<NavBackStackEntryState>(size)
            13 -> arrayOfNulls<ParcelImpl>(size)
            14 -> arrayOfNulls<BadgeState.State>(size)
            15 -> arrayOfNulls<ParcelableSparseBooleanArray>(size)
            else -> arrayOfNulls<ParcelableSparseIntArray>(size)
        }
    }
}
