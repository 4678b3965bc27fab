/*
 * Declares an empty public class with no fields or methods.
 */
package com.tallanor.greatpoint.utils;

public class DialogUtils {

}
