/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalnovel.dongdonglive.model;

public class Test {
}
