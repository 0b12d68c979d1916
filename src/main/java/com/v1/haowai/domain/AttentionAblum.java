package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * A Serializable type that declares no fields, only a fixed serialVersionUID.
 */
public class AttentionAblum implements Serializable {

	private static final long serialVersionUID = 6523862631944990803L;
}
