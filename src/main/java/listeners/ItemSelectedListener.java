package listeners;

import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriria.activity.TabViewController;

/** Kind 5: a bottom-navigation item shows its tab (its id is the barItems index), or the "More" list (-1). */
public final class ItemSelectedListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final TabViewController host;
    public final int kind;

    public ItemSelectedListener(TabViewController host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() >= 0)
            host.tabList.setVisibility(View.GONE);
        host.selectTab(item.getItemId());
        return true;
    }
}
