package com.iss.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean field as a column of the bean's table. The column takes the field's name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TableColumn {

	enum Types {
		TEXT, INTEGER
	}

	Types type() default Types.TEXT;

	/** 是否建索引 */
	boolean isIndex() default false;

	/** 是否非空 */
	boolean isNotNull() default false;
}
