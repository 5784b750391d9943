package com.cyralin.framework.base;

/**
 * Base of the app's plain data classes.
 */
public abstract class BaseEntity {
}
