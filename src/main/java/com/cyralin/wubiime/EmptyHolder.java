/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyralin.wubiime;

public final class EmptyHolder {}
