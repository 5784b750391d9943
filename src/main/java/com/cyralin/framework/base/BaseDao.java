package com.cyralin.framework.base;

/**
 * Base of the app's database access classes.
 */
public abstract class BaseDao {
}
