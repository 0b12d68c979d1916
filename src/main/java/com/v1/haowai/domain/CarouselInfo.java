package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * A Serializable type that declares no fields, only a fixed serialVersionUID.
 */
public class CarouselInfo implements Serializable {

	private static final long serialVersionUID = 965315464041306492L;
}
