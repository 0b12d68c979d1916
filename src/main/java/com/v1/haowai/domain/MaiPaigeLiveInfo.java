package com.v1.haowai.domain;

/**
 * An empty class with no fields or methods.
 */
public class MaiPaigeLiveInfo {
}
