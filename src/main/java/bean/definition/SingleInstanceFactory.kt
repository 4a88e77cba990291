package bean.definition

import androidx.appcompat.app.f_2
import app.ui.main.ActionLambda
import bean.model.BeanDefinition

class SingleInstanceFactory(beanDefinition: BeanDefinition) : InstanceFactory(beanDefinition) {

    var instance: Any? = null

    override fun create(context: f_2): Any {
        val p = ActionLambda(4, this, context)
        // The action runs while holding this factory's lock, so concurrent create calls never run
        // it at once.
        synchronized(this) {
            p()
        }
        // Throws if the action left instance null.
        return instance ?: throw IllegalStateException("Single instance created couldn't return value")
    }
}
