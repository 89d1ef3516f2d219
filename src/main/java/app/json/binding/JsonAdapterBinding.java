package app.json.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a type or a field to an adapter class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface JsonAdapterBinding {
    /**
     * The adapter class.
     */
    Class<?> value();

    /**
     * Whether the adapter is applied null-safely.
     */
    boolean nullSafe() default true;
}
