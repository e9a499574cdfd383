/*
 * Declares a public utility class with no fields or methods.
 */
package com.zaltero.ninemonth.util;

public class DatabaseUtil {

}
