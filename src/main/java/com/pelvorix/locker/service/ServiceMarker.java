/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pelvorix.locker.service;

class ServiceMarker
{
}
