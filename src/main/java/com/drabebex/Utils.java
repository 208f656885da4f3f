package com.drabebex;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

	/**
	 * @return true for a usable string: not null, not empty and not blank.
	 */
	public static boolean validateString(String value) {
		return value != null && value.trim().length() > 0;
	}
}
