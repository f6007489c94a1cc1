/*
 * Names the database column for an entity field. It is kept at runtime so BaseDao can copy values
 * between cursors, ContentValues and fields by reflection.
 */
package com.evtaza.storage.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Column {
	String columnName();
}
