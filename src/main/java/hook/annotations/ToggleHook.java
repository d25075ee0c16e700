/*
 * Marks a method or constructor with an on/off flag that defaults to true and can be read by
 * reflection at runtime.
 */
package hook.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 切换钩子
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ToggleHook {
    boolean enable() default true;
}
