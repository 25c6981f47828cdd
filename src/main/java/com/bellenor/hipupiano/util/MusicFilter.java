/*
 * Accepts names ending in .tt or .tqe in any letter case, or with no dot and not ending in "flag".
 */
package com.bellenor.hipupiano.util;

import java.io.File;
import java.io.FilenameFilter;

public class MusicFilter implements FilenameFilter {
	
		public boolean isMusicFile(String f) {
			return 
			f.toLowerCase().endsWith(".tt")
			||f.toLowerCase().endsWith(".tqe")
			|| (!f.contains(".") && !f.endsWith("flag"));
		}
		
		
		@Override
		public boolean accept(File dir, String f) {
			return isMusicFile(f);
		}

}
