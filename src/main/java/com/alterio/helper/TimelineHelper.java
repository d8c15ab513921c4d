/*
 * Declares an empty helper class with no fields or methods.
 */
package com.alterio.helper;

public class TimelineHelper {
}
