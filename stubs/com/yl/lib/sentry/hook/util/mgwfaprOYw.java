// Stand-in for PrivacySentry's reflection helper (named mgwfaprOYw in this code), which no registry here serves.
package com.yl.lib.sentry.hook.util;

import java.lang.reflect.Method;

/** mgwf3ed6nk.mgwfAFQ1Vao.mgwfh1jGwYn(target, name, types, args) invokes the named method on target, searching superclasses. */
public final class mgwfaprOYw {
    private mgwfaprOYw() {}

    public static final class mgwf3ed6nk {
        public static final mgwf3ed6nk mgwfAFQ1Vao = new mgwf3ed6nk();

        private mgwf3ed6nk() {}

        public Object mgwfh1jGwYn(Object target, String methodName, Class<?>[] types, Object[] args) {
            Class<?> c = target.getClass();
            while (c != null) {
                try {
                    Method m = c.getDeclaredMethod(methodName, types);
                    m.setAccessible(true);
                    return m.invoke(target, args);
                } catch (NoSuchMethodException e) {
                    c = c.getSuperclass();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            throw new RuntimeException(new NoSuchMethodException(methodName));
        }
    }
}
