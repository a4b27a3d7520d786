// Stand-in for Firebase's UserAgentPublisher, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.firebase.platforminfo;

public interface UserAgentPublisher {
}
