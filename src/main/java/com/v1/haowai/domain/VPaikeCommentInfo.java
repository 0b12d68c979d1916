/*
 * A Serializable type with no fields of its own; only the fixed serialVersionUID is declared.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class VPaikeCommentInfo implements Serializable {

	private static final long serialVersionUID = 5302210876661853802L;
}
