/*
 * Gathers small stateless helpers: type-code lookups, hash steps, concatenation through
 * StringBuilders, layout and logging shortcuts, and guards that throw on unexpected values. The
 * builder helpers change and read the StringBuilder that the caller passes in.
 */
package app.ui.widget

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tencent.mm.opensdk.utils.Log
import com.umeng.commonsdk.debug.UMLogUtils
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Intrinsics

object AppUtils {
    /**
     * Throws ClassCastException for any element that is not null; null passes.
     */
    fun requireNullElement(element: CoroutineContext.Element?) {
        if (element != null) throw ClassCastException()
    }

    /**
     * Codes 1 to 6 map to type names. Any other code returns the text "null", not a null
     * reference.
     */
    fun paymentTypeName(type: Int): String = when (type) {
        1 -> "STRING"
        2 -> "STRING_SET"
        3 -> "INT"
        4 -> "LONG"
        5 -> "FLOAT"
        6 -> "BOOLEAN"
        else -> "null"
    }

    /**
     * Codes 4 and 5 are wide and codes 1 to 3 are not. Any other code, including 6, throws
     * NullPointerException.
     */
    fun isWideType(type: Int): Boolean = when (type) {
        1, 2, 3 -> false
        4, 5 -> true
        else -> throw NullPointerException()
    }

    /**
     * Returns the code minus one for codes 1 to 5, so 3 gives 2; any other code throws.
     */
    fun indexToLong(type: Int): Long = when (type) {
        1 -> 0
        2 -> 1
        3 -> 2
        4 -> 3
        5 -> 4
        else -> throw NullPointerException()
    }

    /**
     * Each hash step is (hashCode + prime) * code in Int arithmetic, so large values wrap. For
     * example, hashInt(7, 31, 17) gives (7 + 31) * 17 = 646.
     */
    @JvmStatic fun hashInt(obj: Int, prime: Int, code: Int): Int = (obj.hashCode() + prime) * code
    fun hashLong(obj: Long, prime: Int, code: Int): Int = (obj.hashCode() + prime) * code
    fun hashString(obj: String, prime: Int, code: Int): Int = (obj.hashCode() + prime) * code
    fun hashBoolean(obj: Boolean, prime: Int, code: Int): Int = (obj.hashCode() + prime) * code
    /**
     * Parts are appended in argument order, so concatStringIntString("v", 2, "x") gives "v2x".
     */
    fun concatStringInt(s: String, i: Int): String = StringBuilder(s).append(i).toString()
    fun concatStringIntString(s1: String, i: Int, s2: String): String = StringBuilder(s1).append(i).append(s2).toString()
    fun concatStringIntStringInt(s1: String, i1: Int, s2: String, i2: Int): String = StringBuilder(s1).append(i1).append(s2).append(i2).toString()
    fun concatStringLong(s: String, l: Long): String = StringBuilder(s).append(l).toString()
    fun concatStringFragmentString(s1: String, f: Fragment, s2: String): String = StringBuilder(s1).append(f).append(s2).toString()
    fun concatThreeStrings(s1: String, s2: String, s3: String): String = StringBuilder(s1).append(s2).append(s3).toString()
    /**
     * Changes sb and returns its whole content, including whatever it held before.
     */
    fun appendUrlEncoded(s: String, sb: StringBuilder): String {
        sb.append(UMLogUtils.makeUrl(s))
        return sb.toString()
    }

    @JvmStatic fun appendIntChar(sb: StringBuilder, i: Int, c: Char): String {
        sb.append(i); sb.append(c); return sb.toString()
    }

    fun appendLongChar(sb: StringBuilder, l: Long, c: Char): String {
        sb.append(l); sb.append(c); return sb.toString()
    }

    fun appendStringChar(sb: StringBuilder, s: String, c: Char): String {
        sb.append(s); sb.append(c); return sb.toString()
    }

    fun newBuilderWith(s: String): StringBuilder = StringBuilder().append(s)
    fun newBuilderThree(s1: String, s2: String, s3: String): StringBuilder = StringBuilder(s1).append(s2).append(s3)
    /**
     * Replaces any list already stored under key with a new empty one.
     */
    fun putNewList(map: MutableMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        map[key] = list
        return list
    }

    /**
     * Both ends are inclusive: (2, 4) yields 2, 3 and 4, and a start above the end yields nothing.
     */
    fun intRangeIterator(start: Int, end: Int): IntIterator = IntRange(start, end).iterator()
    /**
     * Replaces the view's params with plain ViewGroup.LayoutParams, which drops any margins or
     * fields specific to the parent.
     */
    fun setLayoutSize(width: Int, height: Int, view: View) {
        view.layoutParams = ViewGroup.LayoutParams(width, height)
    }

    /**
     * Logs through the imported opensdk Log rather than android.util.Log; a null message is
     * appended as the text "null".
     */
    fun logExceptionMessage(e: Exception, message: StringBuilder, arg: String) {
        message.append(e.message)
        Log.e(arg, message.toString())
    }
    fun requireNullObject(obj: Any?) { if (obj != null) throw ClassCastException() }
    fun logErrorWithException(prefix: String, e: Exception, tag: String) {
        android.util.Log.e(tag, StringBuilder(prefix).append(e).toString())
    }

    /** Checks three values that must not be null, each against its parameter name. */
    fun checkNotNullPairs(value1: String?, name1: String, value2: String?, name2: String, value3: String?, name3: String) {
        // The first null value throws, so the pairs after it are not checked.
        Intrinsics.checkNotNullParameter(value1, name1)
        Intrinsics.checkNotNullParameter(value2, name2)
        Intrinsics.checkNotNullParameter(value3, name3)
    }

    /** Log.e(tag, prefix + e) with Throwable */
    fun logThrowable(prefix: String, t: Throwable, tag: String) {
        android.util.Log.e(tag, StringBuilder(prefix).append(t).toString())
    }

}
