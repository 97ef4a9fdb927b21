/*
 * Binds the activity's list and empty views by looking up android.R.id.list and android.R.id.empty
 * in the source and casting each one to its field type. reset nulls both fields so the views can
 * be released.
 */
package net.draberix.de.pod;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'listView'");
    target.listView = finder.castView(view, android.R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = finder.castView(view, android.R.id.empty, "field 'emptyView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.emptyView = null;
  }
}
