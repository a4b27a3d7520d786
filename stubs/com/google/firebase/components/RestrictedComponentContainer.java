// Stand-in for Firebase components' RestrictedComponentContainer, as the unreached o_2/p_2/t_2 code uses it:
// declaration only.
package com.google.firebase.components;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Qualified;

public class RestrictedComponentContainer implements ComponentContainer {
    public Object get(Class<?> type) {
        return null;
    }

    public Object getProvider(Class<?> type) {
        return null;
    }

    public Object get(Qualified key) {
        return null;
    }

    public Object setOf(Qualified key) {
        return null;
    }
}
