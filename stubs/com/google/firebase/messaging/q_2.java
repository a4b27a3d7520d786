// Stand-in for firebase-messaging's component container, as the unreached o_2/p_2/t_2 code names it: declaration only.
package com.google.firebase.messaging;

import registry.InstanceContainer;
import registry.QualifiedKey;

public class q_2 implements InstanceContainer {
    public Object a(Class<?> type) {
        return null;
    }

    public Object c(Class<?> type) {
        return null;
    }

    public Object d(QualifiedKey key) {
        return null;
    }

    public Object e(QualifiedKey key) {
        return null;
    }
}
