/*
 * Supplies component instances to the component container, reading every dependency from the
 * container it is given. The stored executor key is used either to pass through to the registrar
 * or to fetch the executor the heartbeat controller runs on.
 */
package com.google.firebase.messaging;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.util.concurrent.Executor;

import com.google.firebase.platforminfo.UserAgentPublisher;

import com.google.firebase.components.RestrictedComponentContainer;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;

/**
 * Kind 0 delegates to the registrar; any other kind builds a DefaultHeartBeatController, where executorKey is
 * the key of the executor to use.
 */
public final class p_2 implements ComponentFactory {
    public final int kind;
    public final Qualified executorKey;

    public p_2(Qualified executorKey, int kind) {
        this.kind = kind;
        this.executorKey = executorKey;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer container) {
        switch (this.kind) {
            case 0:
                // The container must be a RestrictedComponentContainer, or the cast fails before
                // the registrar is reached.
                return FirebaseMessagingRegistrar.create(this.executorKey, (RestrictedComponentContainer) container);
            default:
                RestrictedComponentContainer messagingContainer = (RestrictedComponentContainer) container;
                // Gathers the Context, the app's persistence key, the set of heartbeat consumers,
                // a provider of UserAgentPublisher, and the executor registered under executorKey.
                return new DefaultHeartBeatController((Context) messagingContainer.get(Context.class), ((FirebaseApp) messagingContainer.get(FirebaseApp.class)).getPersistenceKey(), messagingContainer.setOf(Qualified.of(HeartBeatConsumer.class)), messagingContainer.getProvider(UserAgentPublisher.class), (Executor) messagingContainer.get(this.executorKey));
        }
    }
}
