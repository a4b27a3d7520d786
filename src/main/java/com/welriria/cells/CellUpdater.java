package com.welriria.cells;

import android.content.Intent;

/** A home cell that refreshes itself when one of its broadcasts arrives (null: first fill). */
public interface CellUpdater {
    void update(Intent intent);
}
