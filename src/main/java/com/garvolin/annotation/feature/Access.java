package com.garvolin.annotation.feature;

/**
 * The access of a method that {@code Accessible} or {@code DTO} implements.
 */
public enum Access {

    /** A {@code public} method. */
    PUBLIC,

    /** A method with no access modifier. */
    PACKAGE_PRIVATE,

    /** No method at all. */
    NONE

}
