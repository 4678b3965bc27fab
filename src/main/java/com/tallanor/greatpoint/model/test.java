/*
 * Declares an empty class named test with no members.
 */
package com.tallanor.greatpoint.model;

public class test {
}
