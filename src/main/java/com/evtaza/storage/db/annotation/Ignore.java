/*
 * Marks an entity field. BaseDao leaves it out of writes when isIgnored is true, and reads the
 * first field carrying it as the _id for updates.
 */
package com.evtaza.storage.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Ignore {
	boolean isIgnored();
}
