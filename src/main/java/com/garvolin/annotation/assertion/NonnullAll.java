package com.garvolin.annotation.assertion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation indicating that all arguments and local variables of this method are non-null.
 * <p>
 * For example, {@code @NonnullAll} applied to the following code:
 * <pre>
 * {@code 
 * @NonnullAll
 * void example(String foo, HashMap<String, Object> bar) {
 *     Object baz = null;
 * }
 * }
 * </pre>
 * will be rewritten as follows:
 * <pre>
 * {@code 
 * void example(String foo, HashMap<String, Object> bar) {
 *     requireNonNull(foo);
 *     requireNonNull(bar);
 *     Object baz = null;
 *     requireNonNull(baz);
 * }
 * }
 * </pre>
 */
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NonnullAll {
}
