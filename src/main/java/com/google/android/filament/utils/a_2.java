package com.google.android.filament.utils;

import java.util.List;

/** String joins and list access shared by the leaderboard, detail rows and track logs. */
public final class a_2 {
    private a_2() {
    }

    public static String k(String a, String b, String c) {
        return a + b + c;
    }

    public static String m(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /** The n-th item counted from the end of list (1 is the last). */
    public static Object f(int n, List list) {
        return list.get(list.size() - n);
    }
}
