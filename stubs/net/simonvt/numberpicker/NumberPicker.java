// Stand-in for the simonvt NumberPicker backport (not served by any registry reached here): the platform's
// android.widget.NumberPicker, which the backport copies, does the work (setMinValue/setMaxValue/getValue).
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
