package com.garvolin.annotation.feature;

/**
 * The access of a method that {@code Accessible} or {@code DTO} implements:
 * {@code public}, no access modifier, or no method at all.
 */
public enum Access {

    PUBLIC, PACKAGE_PRIVATE, NONE

}
