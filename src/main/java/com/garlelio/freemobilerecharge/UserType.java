/*
 * Maps user type labels to constants. fromLabel matches labels case-insensitively and returns
 * OTHER for unknown or null labels, because equalsIgnoreCase(null) is false.
 */
package com.garlelio.freemobilerecharge;

public enum UserType {
	
	NEW_BORN("new_born"), 
	FREE_MEMBER("free"), 
	OTHER("other"),
	PREMIUM500("p500");

	public static UserType fromLabel(String name) {
		for (UserType type : UserType.values()) {
			if (type.getLabel().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return OTHER;
	}

	private String label = null;

	private UserType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}
};
