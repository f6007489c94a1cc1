/*
 * Gives an entity class its table name. BaseDao reads it from a new entity and gets null when the
 * annotation is absent.
 */
package com.evtaza.storage.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Table {
	String tableName();
}
