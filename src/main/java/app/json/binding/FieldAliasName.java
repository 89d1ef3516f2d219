package app.json.binding;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field or method annotation giving a serialized name, with alternate names that map to the same
 * member.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface FieldAliasName {
    /**
     * The name or alias of the annotated field or method.
     */
    String value();

    /**
     * Alternate names of value().
     */
    String[] alternate() default {};
}
