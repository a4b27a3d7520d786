// Stand-in for Firebase components' RestrictedComponentContainer, as the unreached o_2/p_2/t_2 code uses it:
// declaration only.
package com.google.firebase.components;

import registry.InstanceContainer;
import registry.QualifiedKey;

public class RestrictedComponentContainer implements InstanceContainer {
    public Object get(Class<?> type) {
        return null;
    }

    public Object getProvider(Class<?> type) {
        return null;
    }

    public Object get(QualifiedKey key) {
        return null;
    }

    public Object setOf(QualifiedKey key) {
        return null;
    }
}
