// Stand-in for Firebase components' Qualified, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.firebase.components;

public class Qualified {
    public static Qualified of(Class<?> type) {
        return new Qualified();
    }
}
