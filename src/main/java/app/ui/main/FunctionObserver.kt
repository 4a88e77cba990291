/*
 * Wraps a one-argument Kotlin function as a LiveData Observer. Each value delivered to onChanged
 * is passed straight to the function, and every kind branch does the same thing. Equality and
 * hashing come from the wrapped function through FunctionAdapter. So two wrappers around the same
 * function count as one observer wherever observers are compared with equals.
 */
package app.ui.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(
    private val kind: Int,
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(obj: Any?) {
        when (kind) {
            0 -> function.invoke(obj)
            1 -> function.invoke(obj)
            2 -> function.invoke(obj)
            3 -> function.invoke(obj)
            4 -> function.invoke(obj)
            5 -> function.invoke(obj)
            6 -> function.invoke(obj)
            7 -> function.invoke(obj)
            8 -> function.invoke(obj)
            else -> function.invoke(obj)
        }
    }

    override fun equals(other: Any?): Boolean = when (kind) {
        // The other object must be both an Observer and a FunctionAdapter. kind is never compared,
        // so wrappers with different kinds but the same function are equal.
        0 -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        1 -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        2 -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        3 -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        4 -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        5 -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        6 -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        7 -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        8 -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        else -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
    }

    /**
     * Lets other adapters compare against this wrapper's function in their own equals.
     */
    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = when (kind) {
        // The hash comes only from the function, matching equals: equal wrappers share a function
        // and so share a hash.
        0 -> function.hashCode()
        1 -> function.hashCode()
        2 -> function.hashCode()
        3 -> function.hashCode()
        4 -> function.hashCode()
        5 -> function.hashCode()
        6 -> function.hashCode()
        7 -> function.hashCode()
        8 -> function.hashCode()
        else -> function.hashCode()
    }
}
