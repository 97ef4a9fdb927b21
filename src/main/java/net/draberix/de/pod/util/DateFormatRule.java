/*
 * Validation rule that passes when the EditText's text can be parsed by the given DateFormat.
 */
package net.draberix.de.pod.util;

import android.widget.EditText;

import com.mobsandgeeks.saripaar.Rule;

import java.text.DateFormat;
import java.text.ParseException;

public class DateFormatRule<T extends EditText> extends Rule<T> {
	private DateFormat format;

	public DateFormatRule(String message, DateFormat format) {
		super(message);
		this.format = format;
	}

	@Override
	public boolean isValid(T view) {
		try {
			// parse(String) only needs the start of the text to match, so text with trailing
			// characters still passes.
			this.format.parse(view.getText().toString());
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
