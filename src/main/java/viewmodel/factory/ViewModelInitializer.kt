/*
 * Pairs a class with a function that builds its instance from creation extras.
 */
package viewmodel.factory

import androidx.lifecycle.q0_2

class ViewModelInitializer(clazz: Class<*>, initializer: q0_2) {
    val viewModelClass: Class<*> = clazz
    val initializer: (MutableCreationExtras) -> Any? = initializer
}
