/*
 * Single-method contract for reloading content; each implementer interprets the untyped argument
 * its own way.
 */
package com.v1.haowai.fragment;

public interface IRefresh {
	public void refresh(Object map);
}
