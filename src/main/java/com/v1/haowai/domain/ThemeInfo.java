/*
 * A Serializable type with no fields of its own; only the fixed serialVersionUID is declared.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class ThemeInfo implements Serializable {

	private static final long serialVersionUID = 8306763112198831571L;
}
