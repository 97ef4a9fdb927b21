package net.draberix.de.pod.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * A {@link Spinner} emulation for spinners using input validation. Only works
 * with a two dimensional model, given as a {@code Map}.
 */
public class TwoStepSpinner implements View.OnTouchListener,
		AdapterView.OnItemSelectedListener {
	private Spinner spinner;
	private Map<CharSequence, CharSequence[]> map;
	private int step = 0;
	private Stack<Integer> choices = new Stack<Integer>();
	private Stack<Integer> temporaryChoices = new Stack<Integer>();
	private CharSequence defaultPrompt;

	/**
	 * Constructs a {@code TwoStepSpinner} on the given spinner.
	 * 
	 * @param spinner the spinner to control
	 * @param map the first-step items, each mapped to its second-step items
	 */
	public TwoStepSpinner(Spinner spinner, Map<CharSequence, CharSequence[]> map) {
		this.spinner = spinner;
		this.map = map;
		init();
	}
	
	/**
	 * Builds the model from string array resources: the items of the root
	 * array become the keys, each mapped to the child array at the same index.
	 * 
	 * @see #TwoStepSpinner(Spinner, Map)
	 */
	public static TwoStepSpinner buildFromStringArrays(Spinner spinner, int rootListId, int[] childListsIds){
		String[] rootListItems = spinner.getContext().getResources().getStringArray(rootListId);
		Map<CharSequence, CharSequence[]> map = new LinkedHashMap<CharSequence, CharSequence[]>();
		// The root array needs at least as many items as childListsIds. Duplicate root strings
		// collapse into one key, and the last child array wins.
		for (int i = 0; i < childListsIds.length; i++) {
			map.put(rootListItems[i], spinner.getContext().getResources().getStringArray(childListsIds[i]));
		}
		return new TwoStepSpinner(spinner, map);
	}

	private void init() {
		spinner.setOnTouchListener(this);
		spinner.setOnItemSelectedListener(this);
		defaultPrompt = spinner.getPrompt();
	}

	private void showSecondStep() {
		int selectedItem = spinner.getSelectedItemPosition();
		// Indexes the same unmodified map's keySet as showFirstStep, so the positions of the two
		// arrays match.
		CharSequence prompt = map.keySet().toArray(new CharSequence[]{})[selectedItem];
		// Pushing first makes the next onItemSelected count as the second-step pick.
		temporaryChoices.push(selectedItem);									
		spinner.setPrompt(prompt);
		spinner.setAdapter(buildAdapter(map.get(prompt)));
		// Reopens the dropdown, now showing the child items.
		spinner.performClick();
	}

	private ArrayAdapter<CharSequence> buildAdapter(CharSequence[] items) {
		return new ArrayAdapter<CharSequence>(spinner.getContext(), android.R.layout.simple_spinner_item, items);
	}

	private void showFirstStep() {
		spinner.setPrompt(defaultPrompt);
		spinner.setAdapter(buildAdapter(map.keySet().toArray(new CharSequence[] {})));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch restarts at the first step.
		showFirstStep();
		temporaryChoices = new Stack<Integer>();
		// Returning false lets the spinner still handle the touch and open its dropdown.
		return false;
	}
	
	public int getFirstChoice(){
		// Throws if no choice has been recorded.
		return choices.firstElement();
	}
	
	public int getSecondChoice(){
		return choices.lastElement();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A size of 0 means the first-step pick, and 1 means the second-step pick. Any other size
		// is an illegal state.
		switch (temporaryChoices.size()) {
		case 0:
			showSecondStep();
			break;
		case 1:
			temporaryChoices.push(position);
			choices.clear();
			choices.addAll(temporaryChoices);
			step = 0;
			break;
		default:
			throw new IllegalStateException();
		}
		step++;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		step = 0;
	}
}
