/*
 * Base for factories that build an instance from a context; two factories count as equal exactly
 * when they wrap equal bean definitions.
 */
package bean.definition

import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.InstanceContext

abstract class InstanceFactory(beanDefinition: BeanDefinition<*>) {

    val definition: BeanDefinition<*> = beanDefinition

    abstract fun create(context: InstanceContext): Any

    final override fun equals(other: Any?): Boolean {
        return definition == (other as? InstanceFactory)?.definition
    }

    final override fun hashCode(): Int {
        return definition.hashCode()
    }
}
