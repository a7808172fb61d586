/*
 * Declares a public class that has no fields or methods of its own.
 */
package com.aldatro.lawyer.utils;

public class ShareManager {

}
