/*
 * Declares an empty Validator class in the framework package, with no members.
 */
package com.peltatra.framework;

public class Validator {
}
