/*
 * Builds one shared protobuf encoder when the class loads. It registers object encoders for t_2
 * itself, the messaging event extension and the client event, and sends any other type to the
 * fallback encoder.
 */
package com.google.firebase.messaging;

import com.google.firebase.encoders.proto.ProtobufEncoder;

import com.google.firebase.encoders.proto.FallbackEncoder;

import java.util.HashMap;

import com.google.firebase.messaging.reporting.MessagingClientEvent;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;

public abstract class t_2 {
    public static final ProtobufEncoder a;

    static {
        HashMap objectEncoders = new HashMap();
        HashMap valueEncoders = new HashMap();
        objectEncoders.put(t_2.class, ProtoEncoderDoNotUseEncoder.INSTANCE);
        // Removing each class from the value map keeps a type from being registered as both kinds.
        // Since no value encoder is ever added, that map stays empty.
        valueEncoders.remove(t_2.class);
        objectEncoders.put(MessagingClientEventExtension.class, MessagingClientEventExtensionEncoder.INSTANCE);
        valueEncoders.remove(MessagingClientEventExtension.class);
        objectEncoders.put(MessagingClientEvent.class, MessagingClientEventEncoder.INSTANCE);
        valueEncoders.remove(MessagingClientEvent.class);
        // The maps are copied, so later changes to the local maps could not reach the encoder.
        a = new ProtobufEncoder(new HashMap(objectEncoders), new HashMap(valueEncoders), FallbackEncoder.INSTANCE, 11);
    }
}
