package app.root

/**
 * Equality and hash depend only on name, so every RootKey instance is equal.
 */
class RootKey : Key {
    val name: String = "_root_"

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = name

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RootKey) return false
        return name == other.name
    }
}
