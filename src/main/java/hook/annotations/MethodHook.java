/*
 * Marks a method or constructor with the names of a method to run before it and one to run after
 * it, both empty by default. Runtime retention keeps these values readable by reflection.
 */
package hook.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodHook {
    String beforeMethod() default "";
    String afterMethod() default "";
}
