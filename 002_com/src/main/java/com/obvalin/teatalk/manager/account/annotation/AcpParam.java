/*
 * Runtime-retained parameter annotation carrying a name, a conversion type (CBASE64 by default), a
 * related parameter index (-1 by default) and a nullable flag (off by default).
 */
package com.obvalin.teatalk.manager.account.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface AcpParam {

    String value();
    ParamType valueType() default ParamType.CBASE64;
    int relativeParam() default -1;
    boolean nullable() default false;

    public enum ParamType{
        NONE,	// 原样转换
        CBASE64,// 转cbase64
        SIGNKEY,
        IDENTIFY
    }
}
