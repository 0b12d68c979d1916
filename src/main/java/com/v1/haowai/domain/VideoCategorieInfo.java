/*
 * A Serializable type with no fields of its own; only its serialVersionUID is declared.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class VideoCategorieInfo implements Serializable {

	private static final long serialVersionUID = 7271127129576675253L;
}
