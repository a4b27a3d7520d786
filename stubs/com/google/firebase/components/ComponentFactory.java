// Stand-in for Firebase components' ComponentFactory, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.firebase.components;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
