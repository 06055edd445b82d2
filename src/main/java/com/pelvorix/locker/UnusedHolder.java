/*
 * Declares an empty final class with no fields or methods.
 */
package com.pelvorix.locker;

public final class UnusedHolder {
}
