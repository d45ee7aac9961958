package meta.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标记页面
 */
@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface PageRoute {
    /**
     * 页面路径
     */
    String path() default "";

    /**
     * 页面的标题
     */
    String title() default "";
}
