/*
 * Validation rule that fails when the EditText's text cannot be parsed with the given DateFormat.
 */
package net.draberix.de.pod.util;

import android.widget.EditText;

import com.mobsandgeeks.saripaar.Rule;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class DateNotInFutureRule<T extends EditText> extends Rule<T> {
	private DateFormat format;

	public DateNotInFutureRule(String message, DateFormat format) {
		super(message);
		this.format = format;
	}

	@Override
	public boolean isValid(T view) {
		try {
			// Compares against the current time at each check. A parsed date equal to now passes,
			// because only after() rejects.
			return !format.parse(view.getText().toString()).after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
