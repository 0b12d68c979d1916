package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * A Serializable type that declares no fields, only a fixed serialVersionUID.
 */
public class AttentionInfo implements Serializable {

	private static final long serialVersionUID = 4879212845275097603L;
}
