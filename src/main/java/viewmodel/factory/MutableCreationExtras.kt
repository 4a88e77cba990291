/*
 * Mutable map from typed keys to values; the copy constructor starts from another holder's
 * entries.
 */
package viewmodel.factory

class MutableCreationExtras : ComponentViewModel {

    constructor() : super()

    constructor(initialExtras: ComponentViewModel) : super() {
        map.putAll(initialExtras.map)
    }

    operator fun <T : Any?> set(key: QuotaInfoContinuation<T>, t: T) {
        map[key] = t
    }

    /**
     * Returns null for absent keys.
     */
    operator fun <T : Any?> get(key: QuotaInfoContinuation<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return map[key] as T?
    }
}
