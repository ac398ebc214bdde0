/*
 * Holds the drawable resource ids of 45 avatar images in a fixed order, from head1 at index 0 to
 * head45 at index 44.
 */
package com.gartavik.activity.util;

import com.gartavik.activity.R;

/**
 * Callers must index with 0 to 44, since a higher index throws ArrayIndexOutOfBoundsException; the
 * final field still lets elements be reassigned.
 */
public class Images {
	 /**
	  * The avatars head1..head45.
	  */
	 public final static int[] imageIds = {R.drawable.head1, R.drawable.head2, R.drawable.head3, R.drawable.head4, R.drawable.head5, R.drawable.head6,
			R.drawable.head7, R.drawable.head8, R.drawable.head9, R.drawable.head10, R.drawable.head11, R.drawable.head12,
			R.drawable.head13, R.drawable.head14, R.drawable.head15, R.drawable.head16, R.drawable.head17, R.drawable.head18,
			R.drawable.head19, R.drawable.head20, R.drawable.head21, R.drawable.head22, R.drawable.head23, R.drawable.head24,
			R.drawable.head25, R.drawable.head26, R.drawable.head27, R.drawable.head28, R.drawable.head29, R.drawable.head30,
			R.drawable.head31, R.drawable.head32, R.drawable.head33, R.drawable.head34, R.drawable.head35, R.drawable.head36,
			R.drawable.head37, R.drawable.head38, R.drawable.head39, R.drawable.head40, R.drawable.head41, R.drawable.head42,
			R.drawable.head43, R.drawable.head44, R.drawable.head45};

}
