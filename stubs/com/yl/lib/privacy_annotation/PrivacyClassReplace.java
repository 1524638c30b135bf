// Stand-in for PrivacySentry's annotation com.yl.lib.privacy_annotation.PrivacyClassReplace, which no registry here serves.
package com.yl.lib.privacy_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class that replaces originClass. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PrivacyClassReplace {
    Class<?> originClass();
}
