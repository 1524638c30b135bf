// Stand-in for PrivacySentry's com.yl.lib.sentry.hook.util.ReflectUtils, which no registry here serves.
package com.yl.lib.sentry.hook.util

/** Utils.invokeMethod(target, name, types, args) invokes the named method on target, searching superclasses. */
class ReflectUtils {
    object Utils {
        fun invokeMethod(obj: Any, name: String, types: Array<Class<*>>, args: Array<Any?>): Any? {
            var c: Class<*>? = obj.javaClass
            while (c != null) {
                try {
                    val m = c.getDeclaredMethod(name, *types)
                    m.isAccessible = true
                    return m.invoke(obj, *args)
                } catch (e: NoSuchMethodException) {
                    c = c.superclass
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }
            throw RuntimeException(NoSuchMethodException(name))
        }
    }
}
