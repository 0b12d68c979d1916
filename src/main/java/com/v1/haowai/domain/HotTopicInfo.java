package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * A Serializable type that declares no fields, only a fixed serialVersionUID.
 */
public class HotTopicInfo implements Serializable {

	private static final long serialVersionUID = 7752508493345261303L;
}
