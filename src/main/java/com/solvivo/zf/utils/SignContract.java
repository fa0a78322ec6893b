/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.solvivo.zf.utils;

public class SignContract {
}
