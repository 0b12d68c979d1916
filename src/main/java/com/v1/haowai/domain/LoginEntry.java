/*
 * Adds no members, so a login response carries exactly what BaseEntry defines.
 */
package com.v1.haowai.domain;

public class LoginEntry extends BaseEntry {

}
