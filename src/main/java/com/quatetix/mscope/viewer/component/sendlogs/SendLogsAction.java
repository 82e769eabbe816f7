package com.quatetix.mscope.viewer.component.sendlogs;

import annotation.actions.ActionEntry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionSet;
import annotation.actions.ActionSource;
import annotation.actions.EnumActionKey;

import com.quatetix.mscope.common.Disposable;

/**
 * Action used to send logs from the viewer.
 * 
 */
enum SendLogsAction {
    SEND_LOGS;

    public static final ActionKey<SendLogsAction> action =
            new EnumActionKey<SendLogsAction>(SEND_LOGS);
    public static final ActionSource<SendLogsAction> handler =
            new ActionSet<SendLogsAction>(Disposable.NONE, new ActionEntry<SendLogsAction>(action));
}
