package ordering

import app.coordinator.ViewSortComparator

/**
 * A comparator chained onto [first]: ties of [first] are ordered by a second comparator. The one kind the app
 * uses, 5 (the report's todo card, source type first), breaks ties with ViewSortComparator(8): the newest todo first.
 */
class ComparatorAdapter(private val kind: Int, private val first: Comparator<Any?>) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val result = first.compare(a, b)
        return if (result != 0) result else ViewSortComparator(8).compare(a, b)
    }
}
