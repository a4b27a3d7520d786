// Stand-in for a Pushwoosh SDK internal, as the unreached o_2/p_2/t_2 code names it: declaration only.
package com.pushwoosh.q;

import com.pushwoosh.function.Result;

public class b_2 {
    public void a(String a, String b, Result result) {
    }
}
