/*
 * Lists license check failures and maps an int back to its constant.
 */
package com.prinolio.ui;

import java.util.EnumSet;

public enum LicenseError {
	INVALID_PACKAGE_NAME,
	NON_MATCHING_UID,
	NOT_MARKET_MANAGED,
	CHECK_IN_PROGRESS,
	INVALID_PUBLIC_KEY,
	MISSING_PERMISSION;

	private static final int count = EnumSet.allOf(LicenseError.class).size();
	private static LicenseError[] valuesByOrdinal = new LicenseError[count];
   
	static {
	    for (LicenseError e : EnumSet.allOf(LicenseError.class)) {
	    	valuesByOrdinal[e.ordinal()] = e;
	    }
	}

	/**
	 * There are six constants, so fromOrdinal(2) returns NOT_MARKET_MANAGED, and any value below 0
	 * or above 5 throws ArrayIndexOutOfBoundsException.
	 */
	public static LicenseError fromOrdinal(int n){
		return valuesByOrdinal[n];
	}
}
