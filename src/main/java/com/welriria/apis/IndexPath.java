package com.welriria.apis;

import java.io.Serializable;

/** A row of a sectioned table; header and footer rows carry their negative view type as row. */
public class IndexPath implements Serializable {
    public int section;
    public int row;

    public IndexPath() {
    }

    public IndexPath(int section, int row) {
        this.section = section;
        this.row = row;
    }

    public IndexPath(IndexPath other) {
        this(other.section, other.row);
    }
}
