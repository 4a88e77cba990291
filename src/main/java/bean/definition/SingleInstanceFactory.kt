/*
 * Runs a call under a lock on this factory, then returns the stored instance.
 */
package bean.definition

import app.ui.main.ActionLambda
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.InstanceContext

class SingleInstanceFactory(beanDefinition: BeanDefinition<*>) : InstanceFactory(beanDefinition) {

    var instance: Any? = null

    override fun create(context: InstanceContext): Any {
        val p = ActionLambda(4, this, context)
        synchronized(this) {
            p()
        }
        // If the instance is still null after the locked call, this throws rather than retrying.
        return instance ?: throw IllegalStateException("Single instance created couldn't return value")
    }
}
