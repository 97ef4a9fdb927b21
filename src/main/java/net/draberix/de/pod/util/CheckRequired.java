/*
 * Validation rule for a RadioGroup that passes only when one of its buttons is checked.
 */
package net.draberix.de.pod.util;

import android.widget.RadioGroup;

import com.mobsandgeeks.saripaar.Rule;

public class CheckRequired <T extends RadioGroup> extends Rule<T> {
	public CheckRequired(String message) {
		super(message);
	}

	@Override
	public boolean isValid(T radioGroup) {
		// getCheckedRadioButtonId returns -1 when nothing is checked.
		return radioGroup.getCheckedRadioButtonId() != -1;
	}
}
