/*
 * Declares no fields or methods, so it carries nothing beyond its type. AttentionVideoInfo holds
 * one as its topic.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class AttentionTopic implements Serializable{
}
