package com.welriria.apis;

/**
 * Immutable holder for one value; the reference cannot change after construction.
 */
public final class ValueHolder
{
    public final vb.c_2 value;

    public ValueHolder(vb.c_2 value)
    {
        this.value = value;
    }
}
