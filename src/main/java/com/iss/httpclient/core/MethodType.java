/*
 * HTTP verbs; execute() sends the constant's name as the request method.
 */
package com.iss.httpclient.core;

/**
 * 请求方式
 */
public enum MethodType {
	GET, POST, PUT
}
