/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.lanmezo.universal.api;

public final class ApiHolder {
}
