package com.google.firebase.messaging;

import android.content.Context;

import app.AppInstance;

import heartbeat.HeartbeatConsumer;
import heartbeat.HeartbeatController;

import java.util.concurrent.Executor;

import platform.AgentInfoPublisher;

import registry.InstanceContainer;
import registry.InstanceFactory;
import registry.QualifiedKey;

/**
 * Kind 0 delegates to the registrar; any other kind builds a HeartbeatController, where executorKey is
 * the key of the executor to use.
 */
public final class p_2 implements InstanceFactory {
    public final int kind;
    public final QualifiedKey executorKey;

    public p_2(QualifiedKey executorKey, int kind) {
        this.kind = kind;
        this.executorKey = executorKey;
    }

    @Override // registry.InstanceFactory
    public final Object create(InstanceContainer container) {
        switch (this.kind) {
            case 0:
                return FirebaseMessagingRegistrar.a(this.executorKey, (q_2) container);
            default:
                q_2 messagingContainer = (q_2) container;
                return new HeartbeatController((Context) messagingContainer.a(Context.class), ((AppInstance) messagingContainer.a(AppInstance.class)).getPersistenceKey(), messagingContainer.e(QualifiedKey.of(HeartbeatConsumer.class)), messagingContainer.c(AgentInfoPublisher.class), (Executor) messagingContainer.d(this.executorKey));
        }
    }
}
