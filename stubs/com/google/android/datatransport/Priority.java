// Stand-in for Firebase transport's Priority, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport;

public class Priority {
}
