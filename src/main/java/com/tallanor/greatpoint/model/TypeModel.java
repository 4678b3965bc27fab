/*
 * Holds one push type string, stored and returned unchanged by its setter and getter.
 */
package com.tallanor.greatpoint.model;

public class TypeModel{

	private String pushType;

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getPushType() {
		return pushType;
	}
}
