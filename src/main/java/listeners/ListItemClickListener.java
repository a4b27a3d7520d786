/*
 * Handles a tap on a row of the "More" list: the row's object in host.pageList is turned into a
 * fragment, and the list is hidden only when a fragment was made.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.welriria.activity.TabViewController;

/** Kind 3: a row of the "More" list opens its page over the list. */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final TabViewController host;
    public final int kind;

    public ListItemClickListener(TabViewController host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment = host.createFragment(host.pageList.getObject(position));
        // A row that yields no fragment leaves the list showing and does nothing.
        if (fragment != null) {
            host.tabList.setVisibility(View.GONE);
            host.replaceFragment(fragment);
        }
    }
}
