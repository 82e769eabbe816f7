/*
 * Declares the single SEND_LOGS action, its action key, and an action set holding one entry for
 * that key. SendLogsComponent binds its button to the key.
 */
package com.quatetix.mscope.viewer.component.sendlogs;

import annotation.actions.ActionEntry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionSet;
import annotation.actions.ActionKeyImpl;

import com.quatetix.mscope.common.Disposable;

/**
 * Action used to send logs from the viewer.
 * 
 */
enum SendLogsAction {
    SEND_LOGS;

    public static final ActionKey<SendLogsAction> action =
            new ActionKeyImpl<SendLogsAction>(SEND_LOGS);
    public static final ActionSet<SendLogsAction> handler =
            new ActionSet<SendLogsAction>(Disposable.NONE, new ActionEntry<SendLogsAction>(action));
}
