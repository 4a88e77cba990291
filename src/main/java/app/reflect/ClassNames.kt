/*
 * Caches each class's JVM name in a concurrent map, so repeat lookups for the same KClass return
 * the stored string.
 */
package app.reflect

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object ClassNames
{
        val nameCache = ConcurrentHashMap<KClass<*>, String>()
 
    fun getClassName(kClass: KClass<*>): String
        {
                return nameCache.getOrPut(kClass)
                {
                        kClass.java.name
                }
        }
}
