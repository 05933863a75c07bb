package com.symetor.fintech.router_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that CCBRouter.inject fills from the Intent extras (through the class's
 * "$$JXRouterParam" companion).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface JXRouterParam {
    String name() default "";
}
