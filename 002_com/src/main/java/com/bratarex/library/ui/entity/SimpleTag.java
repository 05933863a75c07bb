/*
 * Holds a tag's numeric id and its label as public mutable fields.
 */
package com.bratarex.library.ui.entity;

/**
 * tag实体类
 *
 */
public class SimpleTag {

    public long id;

    public String label;

}
