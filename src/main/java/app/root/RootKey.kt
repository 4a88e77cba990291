/*
 * Koin qualifier whose value and text are always the constant "_root_".
 */
package app.root

import org.koin.core.qualifier.Qualifier

class RootKey : Qualifier {
    val name: String = "_root_"
    override val value: String get() = name

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = name

    /**
     * Name never varies, so all RootKey instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RootKey) return false
        return name == other.name
    }
}
