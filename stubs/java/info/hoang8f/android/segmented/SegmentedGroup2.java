// Stand-in for SegmentedGroup2, an app-side variant of android-segmented's SegmentedGroup (the
// served library has only SegmentedGroup): a SegmentedGroup whose setEnabled also enables or
// disables its radio buttons, so a read-only form cannot change the choice.
package info.hoang8f.android.segmented;

import android.content.Context;
import android.util.AttributeSet;

public class SegmentedGroup2 extends SegmentedGroup {

	public SegmentedGroup2(Context context) {
		super(context);
	}

	public SegmentedGroup2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setEnabled(enabled);
		}
	}
}
