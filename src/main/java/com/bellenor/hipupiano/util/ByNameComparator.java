/*
 * Orders File objects by the integer between the first '-' and the first '.' of their names, so
 * "a-12.x" sorts after "b-3.x".
 */
package com.bellenor.hipupiano.util;

import java.io.File;
import java.util.Comparator;

public class ByNameComparator implements Comparator<Object> {
	@Override
	public final int compare(Object pFirst, Object pSecond) {
		String FirstName  = ((File) pFirst).getName();
		String SecondName = ((File) pSecond).getName();
		int aFirstName = Integer.parseInt(FirstName.substring(FirstName.indexOf("-")+1, FirstName.indexOf(".")));
		int aSecondName = Integer.parseInt(SecondName.substring(SecondName.indexOf("-")+1, SecondName.indexOf(".")));
		
		int diff = aFirstName - aSecondName;
		// Only the sign of the difference is returned.
		return	diff > 0 ? 1 : (diff == 0 ? 0 : -1);
		
	}
}
