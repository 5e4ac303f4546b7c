package com.garvolin.annotation.feature;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that the getter and setter of this field should be implemented.
 * The getter's name begins with "get" and the setter's name begins with "set".
 * <p>
 * For example, {@code @Accessible} applied to the following code:
 * <pre>
 * {@code 
 * @Accessible
 * public int value;
 * }
 * </pre>
 * will be rewritten as follows:
 * <pre>
 * {@code 
 * private int value;
 * public int getValue() {
 *     return value;
 * }
 * public void setValue(int value) {
 *     this.value = value;
 * }
 * }
 * </pre>
 * {@code @Accessible} does not affect fields that are already {@code private} or {@code protected}.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Accessible {
    
    /**
     * Set to {@link Access#PUBLIC} or {@link Access#PACKAGE_PRIVATE}
     * to implement the getter.
     */
    Access get() default Access.PUBLIC;
    
    /**
     * Set to {@link Access#PUBLIC} or {@link Access#PACKAGE_PRIVATE}
     * to implement the setter.
     */
    Access set() default Access.PUBLIC;
    
    /**
     * Set to {@code true} if you want to make a defensive copy of the passed argument
     * with the setter for mutable objects such as {@code Date}, arrays, and collections.
     */
    boolean makeDefensiveCopy() default true;
    
}
