package bean.definition

import androidx.appcompat.app.f_2
import bean.model.BeanDefinition

abstract class InstanceFactory(beanDefinition: BeanDefinition) {

    val definition: BeanDefinition = beanDefinition

    abstract fun create(context: f_2): Any

    /**
     * Equality and hashing use the definition only, so factories of different subclasses with
     * equal definitions are equal.
     */
    final override fun equals(other: Any?): Boolean {
        return definition == (other as? InstanceFactory)?.definition
    }

    final override fun hashCode(): Int {
        return definition.hashCode()
    }
}
