// Stand-in for a Pushwoosh SDK internal callback, as the unreached o_2/p_2/t_2 code names it: declaration only.
package com.pushwoosh.g0;

public interface i_2 {
    void a(String value);
}
