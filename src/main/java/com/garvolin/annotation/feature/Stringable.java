package com.garvolin.annotation.feature;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Creates a {@code toString()} method that generates a JSON string of the field values.
 * Whether superclass fields are evaluated or not can be specified.
 * <p>
 * For example, {@code @Stringable} applied to the following code:
 * <pre>
 * {@code 
 * @Stringable
 * public class Hoge {
 *     public String foo;
 *     public List<String> fooList;
 *     public Piyo piyo;
 * }
 * }
 * </pre>
 * will be rewritten as follows:
 * <pre>
 * {@code
 * public class Hoge {
 * 
 *     public String foo;
 *     public List<String> fooList;
 *     public Piyo piyo;
 *     
 *     public String toString() {
 *         StringBuilder sb = new StringBuilder();
 *         sb.append("{");
 *         sb.append("\"foo\":").append("null(\"" + foo + "\")").append(",");
 *         sb.append("\"fooList\":").append("null(\"" + fooList + "\")").append(",");
 *         sb.append("\"piyo\":").append(null(piyo)).append("\"");
 *         sb.append("}");
 *         
 *         return sb.toString();
 *     }
 *     
 * }
 * }
 * </pre> 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Stringable {
    
    /**
     * Set this attribute to {@code true} to add the values of superclass fields
     * if the superclass exists and implements {@code toString}.
     * Note that if the superclass contains private fields,
     * those values will not be added.
     */
    boolean evaluateSuperclass() default true;
    
}
