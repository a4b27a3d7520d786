package com.google.firebase.messaging;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import heartbeat.HeartbeatConsumer;
import heartbeat.HeartbeatController;

import java.util.concurrent.Executor;

import platform.AgentInfoPublisher;

import com.google.firebase.components.RestrictedComponentContainer;

import registry.InstanceContainer;
import registry.InstanceFactory;
import registry.QualifiedKey;

/**
 * Kind 0 delegates to the registrar; any other kind builds a HeartbeatController, where b is the
 * key of the executor to use.
 */
public final class p_2 implements InstanceFactory {
    public final int a;
    public final QualifiedKey b;

    public p_2(QualifiedKey qualifiedKey, int i) {
        this.a = i;
        this.b = qualifiedKey;
    }

    @Override // registry.InstanceFactory
    public final Object create(InstanceContainer container) {
        switch (this.a) {
            case 0:
                return FirebaseMessagingRegistrar.create(this.b, (RestrictedComponentContainer) container);
            default:
                RestrictedComponentContainer messagingContainer = (RestrictedComponentContainer) container;
                return new HeartbeatController((Context) messagingContainer.get(Context.class), ((FirebaseApp) messagingContainer.get(FirebaseApp.class)).getPersistenceKey(), messagingContainer.setOf(QualifiedKey.of(HeartbeatConsumer.class)), messagingContainer.getProvider(AgentInfoPublisher.class), (Executor) messagingContainer.get(this.b));
        }
    }
}
