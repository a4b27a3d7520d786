// Stand-in for Firebase transport's Encoding, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport;

public class Encoding {
    public final String name;

    public Encoding(String name) {
        this.name = name;
    }
}
