package net.draberix.de.pod;

import android.view.View;

import com.mobsandgeeks.saripaar.Rule;

/**
 * Applies the rule it wraps only while its view is shown; a hidden view always passes.
 */
public class IfVisible<T extends View> extends Rule<T> {
    private final Rule<T> rule;

    public IfVisible(Rule<T> rule) {
        super(rule.getFailureMessage());
        this.rule = rule;
    }

    @Override
    public boolean isValid(T view) {
        return view.getVisibility() != View.VISIBLE || rule.isValid(view);
    }
}
