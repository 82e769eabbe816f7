package com.quatetix.mscope.viewer.component.navigation.synced;

import annotation.actions.ActionId;
import annotation.actions.EnumActionId;

enum SynchronizationAction {
    TOGGLE_SYNCHRONIZATION,
    SINGLE_SYNCHRONIZATION;

    public static final ActionId<SynchronizationAction> toggleCommand = new EnumActionId<>(TOGGLE_SYNCHRONIZATION);

    public static final ActionId<SynchronizationAction> singleCommand = new EnumActionId<>(SINGLE_SYNCHRONIZATION);

}
