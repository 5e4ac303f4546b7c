package com.garvolin.annotation.feature;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shortcut for {@code VO} and {@code Accessible}.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DTO {
    
    /**
     * Specifies this to the {@code Accessible} annotation added to all fields.
     */
    Access get() default Access.PUBLIC;
    
    /**
     * Specifies this to the {@code Accessible} annotation added to all fields.
     */
    Access set() default Access.PUBLIC;
    
    /**
     * Specifies this to the {@code Accessible} annotation added to all fields.
     */
    boolean makeDefensiveCopy() default true;
    
}
