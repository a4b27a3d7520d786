package com.google.firebase.messaging;

import com.google.firebase.encoders.proto.ProtobufEncoder;

import encoders.FallbackEncoder;

import java.util.HashMap;

import reporting.ReportEvent;
import reporting.ReportEventExtension;

public abstract class t_2 {
    public static final ProtobufEncoder a;

    static {
        // Each type gets an object encoder and is removed from the value map, so no type is
        // registered in both.
        HashMap objectEncoders = new HashMap();
        HashMap valueEncoders = new HashMap();
        objectEncoders.put(t_2.class, ProtoEncoderDoNotUseEncoder.INSTANCE);
        valueEncoders.remove(t_2.class);
        objectEncoders.put(ReportEventExtension.class, MessagingClientEventExtensionEncoder.INSTANCE);
        valueEncoders.remove(ReportEventExtension.class);
        objectEncoders.put(ReportEvent.class, MessagingClientEventEncoder.INSTANCE);
        valueEncoders.remove(ReportEvent.class);
        // The maps are copied, so later changes to the local maps cannot reach the encoder.
        a = new ProtobufEncoder(new HashMap(objectEncoders), new HashMap(valueEncoders), FallbackEncoder.INSTANCE, 11);
    }
}
