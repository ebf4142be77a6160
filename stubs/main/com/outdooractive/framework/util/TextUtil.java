// Stand-in for the maker's framework library, which is not served: only the call this project makes.
package com.outdooractive.framework.util;

import java.util.Objects;

public class TextUtil {

	/**
	 * Null-safe: two nulls are equal.
	 */
	public static boolean isEqual(String a, String b) {
		return Objects.equals(a, b);
	}
}
