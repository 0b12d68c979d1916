package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * A Serializable type that declares no fields, only a fixed serialVersionUID.
 */
public class AttentionActivity implements Serializable {

	private static final long serialVersionUID = 2336147099107843892L;
}
