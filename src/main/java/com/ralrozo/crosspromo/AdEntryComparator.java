/*
 * Sorts AdEntry objects for the weighted pick in CrossPromo; the raw Object overload casts its
 * arguments, so a non-AdEntry argument throws ClassCastException.
 */
package com.ralrozo.crosspromo;

import java.util.Comparator;

// Orders ads by descending percentage
class AdEntryComparator implements Comparator {
	public int compare(AdEntry o1, AdEntry o2) {
		Integer percentage1 = o1.percentage;
		Integer percentage2 = o2.percentage;
		return percentage2.compareTo(percentage1);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compare((AdEntry)o1,(AdEntry)o2);
	}
}
