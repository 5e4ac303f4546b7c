package com.garvolin.annotation.feature;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation that indicates that the {@code equals} method shall be implemented,
 * comparing all fields.
 * Whether superclass fields are evaluated or not can be specified.
 * 
 * <p>
 * For example, {@code @Equatable} applied to the following code:
 * <pre>
 * {@code 
 * @Equatable
 * public class A {}
 * }
 * </pre>
 * will be rewritten as follows:
 * <pre>
 * {@code 
 * public class A {
 * 
 *     public boolean equals(Object obj) {
 *         if (this == obj) return true;
 *         if (null == obj) return false;
 *         if (!(obj instanceof A)) return false;
 *         A other = (A) obj;
 *         return true;
 *     }
 * 
 * }
 * }
 * </pre>
 * If this annotation is applied any subclass of the {@code Object} class,
 * the {@code hashCode} method will also be implemented.<br>
 * 
 * {@code @Equatable} does not affect an enum class.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Equatable {
    
    /**
     * Set this attribute to {@code true} to compare the fields of the superclass
     * if the superclass exists and implements {@code equals} and {@code hashCode}.
     * Note that if the superclass contains private fields,
     * those values will not be compared for superclass.
     */
    boolean evaluateSuperclass() default true;
    
}
