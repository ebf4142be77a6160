package de.mirorix.objects;

public class Ooi {

	/**
	 * Ids made on this device start with this prefix; every other id is a web id.
	 */
	public static final String LOCAL_ID_PREFIX = "local_";


	public static boolean isLocalId(String id) {
		return id != null && id.startsWith(LOCAL_ID_PREFIX);
	}
}
