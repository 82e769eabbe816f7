/*
 * Names the two synchronization actions and wraps each constant in an action key. The manager also
 * checks the toggle key when deciding to switch synchronization off.
 */
package com.quatetix.mscope.viewer.component.navigation.synced;

import annotation.actions.ActionKeyImpl;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

enum SynchronizationAction {
    TOGGLE_SYNCHRONIZATION,
    SINGLE_SYNCHRONIZATION;

    public static final ActionKey<SynchronizationAction> toggleCommand = new ActionKeyImpl<>(TOGGLE_SYNCHRONIZATION);

    public static final ActionKey<SynchronizationAction> singleCommand = new ActionKeyImpl<>(SINGLE_SYNCHRONIZATION);

}
