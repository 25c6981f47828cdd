/*
 * Orders NoteInfo objects ascending by getIdN, returning only -1, 0 or 1; any other argument type
 * throws ClassCastException.
 */
package com.bellenor.hipupiano.util;

import com.bellenor.hipupiano.bean.NoteInfo;

import java.util.Comparator;

public class ComparatorInfo implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		NoteInfo nInfo0 = (NoteInfo)arg0;
		NoteInfo nInfo1 = (NoteInfo)arg1;
		return nInfo0.getIdN() > nInfo1.getIdN() ? 1 : (nInfo0.getIdN() == nInfo1.getIdN() ? 0 : -1);
	}

}
