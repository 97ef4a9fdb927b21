package net.draberix.de.pod.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * A Spinner that starts with nothing selected (position -1, no onItemSelected) after any adapter
 * is set, android:entries included, and after its state is restored, and shows its prompt until
 * the user picks an item.
 */
public class NoDefaultSpinner extends Spinner {

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        final SpinnerAdapter items = adapter instanceof PromptAdapter ? ((PromptAdapter) adapter).items : adapter;
        super.setAdapter(items == null ? null : new PromptAdapter(items));
        // AbsSpinner selects the first item; undo that, so nothing is selected nor reported.
        selectNothing("setNextSelectedPositionInt");
        selectNothing("setSelectedPositionInt");
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchRestoreInstanceState(container);
        // AbsSpinner selects the saved or the first item here; setting the adapter anew drops
        // that, so a rebuilt spinner, like a new one, has nothing selected.
        setAdapter(getAdapter());
    }

    private void selectNothing(String methodName) {
        try {
            final Method method = AdapterView.class.getDeclaredMethod(methodName, int.class);
            method.setAccessible(true);
            method.invoke(this, INVALID_POSITION);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands every call on to the items, and shows the spinner's prompt for position -1.
     */
    private class PromptAdapter implements SpinnerAdapter {
        private final SpinnerAdapter items;

        PromptAdapter(SpinnerAdapter items) {
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < 0) {
                final TextView prompt = (TextView) LayoutInflater.from(getContext())
                        .inflate(android.R.layout.simple_spinner_item, parent, false);
                prompt.setText(getPrompt());
                return prompt;
            }
            return items.getView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return items.getDropDownView(position, convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            items.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            items.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < 0 ? null : items.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position < 0 ? INVALID_ROW_ID : items.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return items.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return position < 0 ? IGNORE_ITEM_VIEW_TYPE : items.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return items.isEmpty();
        }
    }
}
