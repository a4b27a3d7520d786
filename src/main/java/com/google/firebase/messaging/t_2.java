package com.google.firebase.messaging;

import androidx.lifecycle.v0_2;

import encoders.FallbackEncoder;

import java.util.HashMap;

import reporting.ReportEvent;
import reporting.ReportEventExtension;

public abstract class t_2 {
    public static final v0_2 a;

    static {
        // Each type gets an object encoder and is removed from the value map, so no type is
        // registered in both.
        HashMap objectEncoders = new HashMap();
        HashMap valueEncoders = new HashMap();
        objectEncoders.put(t_2.class, c_2.a);
        valueEncoders.remove(t_2.class);
        objectEncoders.put(ReportEventExtension.class, b_2.a);
        valueEncoders.remove(ReportEventExtension.class);
        objectEncoders.put(ReportEvent.class, a_2.a);
        valueEncoders.remove(ReportEvent.class);
        // The maps are copied, so later changes to the local maps cannot reach the encoder.
        a = new v0_2(new HashMap(objectEncoders), new HashMap(valueEncoders), FallbackEncoder.INSTANCE, 11);
    }
}
