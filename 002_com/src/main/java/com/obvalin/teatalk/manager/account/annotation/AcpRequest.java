/*
 * Runtime-retained method annotation holding a request url and options: language defaults to -1,
 * device id and cver default off, and ensureNav defaults on.
 */
package com.obvalin.teatalk.manager.account.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AcpRequest {
    String url();
    int language() default -1;
    boolean needDevId() default false;
    boolean needCver() default false;

    boolean ensureNav() default true;
}
