package net.draberix.de.pod.util;

import android.widget.Spinner;

import com.mobsandgeeks.saripaar.Rule;

/**
 * Valid if the Spinner's selected position differs from the given position.
 */
public class SpinnerPositionNotEquals extends Rule<Spinner> {
	private int position;

	public SpinnerPositionNotEquals(String message, int position) {
		super(message);
		this.position = position;
	}

	@Override
	public boolean isValid(Spinner spinner) {
		// With no selection the spinner returns -1, which never equals a non-negative position, so
		// it passes.
		return spinner.getSelectedItemPosition() != position;
	}
}
