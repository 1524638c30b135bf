// Stand-in for PrivacySentry's annotation com.yl.lib.privacy_annotation.PrivacyMethodProxy, which no registry here serves.
package com.yl.lib.privacy_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that stands in for originalClass.originalMethod called with originalOpcode. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PrivacyMethodProxy {
    Class<?> originalClass();

    String originalMethod();

    int originalOpcode();

    boolean ignoreClass() default false;
}
