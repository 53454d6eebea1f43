/*
 * TestUtils declares no fields, methods or state.
 */
package com.zalnovel.dongdonglive.utils;

public class TestUtils {
}
