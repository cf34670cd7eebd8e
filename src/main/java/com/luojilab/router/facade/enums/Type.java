package com.luojilab.router.facade.enums;

/**
 * Parameter types; UriUtils.setBundleValue is given a type's ordinal for each key.
 */
public enum Type {
    BOOLEAN,
    BYTE,
    SHORT,
    INT,
    LONG,
    FLOAT,
    DOUBLE,
    STRING,
    PARCELABLE,
    OBJECT
}
