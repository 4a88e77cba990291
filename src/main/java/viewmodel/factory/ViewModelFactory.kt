/*
 * Creates view models by finding the initializer registered for the exact requested class and
 * running it with the creation extras.
 */
package viewmodel.factory

import androidx.lifecycle.w0_2
import androidx.lifecycle.z0_2

class ViewModelFactory(
    vararg val initializers: ViewModelInitializer
) : z0_2 {

    override fun <T : w0_2> b(modelClass: Class<T>, extras: MutableCreationExtras): T {
        var viewModel: T? = null
        // the last matching initializer wins
        for (initializer in initializers) {
            // Uses exact class equality, so a subclass or superclass of a registered class does
            // not match.
            if (initializer.viewModelClass == modelClass) {
                @Suppress("UNCHECKED_CAST")
                viewModel = initializer.initializer.invoke(extras) as? T
            }
        }
        return viewModel
            ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
