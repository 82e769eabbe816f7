/*
 * Names the seven image export actions, wraps each in an action key, and groups all seven keys
 * into one action set in declaration order.
 */
package com.quatetix.mscope.viewer.component.export;

import annotation.actions.ActionEntry;
import annotation.actions.ActionKeyImpl;
import annotation.actions.ActionSet;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/** Image export actions */
public enum ExportAction {
    SNAPSHOT_FILE,
    SNAPSHOT_CLIPBOARD,
    SNAPSHOT_ALL_FILE,
    SNAPSHOT_ALL_CLIPBOARD,
    PRINTSCREEN,
    NATIVE_EXPORT,
    EXTRACT_IMAGE;

    /**
     * Callers look actions up in an action set by these keys, as ExportComponent does when it
     * binds its toolbar buttons.
     */
    public static final ActionKey<ExportAction> snapshotFileAction = new ActionKeyImpl<ExportAction>(SNAPSHOT_FILE);
    public static final ActionKey<ExportAction> snapshotClipboardAction = new ActionKeyImpl<ExportAction>(SNAPSHOT_CLIPBOARD);
    public static final ActionKey<ExportAction> snapshotAllFileAction = new ActionKeyImpl<ExportAction>(SNAPSHOT_ALL_FILE);
    public static final ActionKey<ExportAction> snapshotAllClipboardAction = new ActionKeyImpl<ExportAction>(SNAPSHOT_ALL_CLIPBOARD);
    public static final ActionKey<ExportAction> printScreenAction = new ActionKeyImpl<ExportAction>(PRINTSCREEN);
    public static final ActionKey<ExportAction> nativeExportAction = new ActionKeyImpl<ExportAction>(NATIVE_EXPORT);
    public static final ActionKey<ExportAction> extractImageAction = new ActionKeyImpl<ExportAction>(EXTRACT_IMAGE);

    /**
     * Owned by Disposable.NONE. ExportComponent wraps this group in the ActionSetProperty it binds
     * on the viewer context, and each image view later binds its own set built by the export
     * factories. The two snapshot-all keys are in the group but get no button in ExportComponent.
     */
    static final ActionSet<ExportAction> actionGroup = new ActionSet<ExportAction>(
            Disposable.NONE,
            new ActionEntry<ExportAction>(snapshotFileAction),
            new ActionEntry<ExportAction>(snapshotClipboardAction),
            new ActionEntry<ExportAction>(snapshotAllFileAction),
            new ActionEntry<ExportAction>(snapshotAllClipboardAction),
            new ActionEntry<ExportAction>(printScreenAction),
            new ActionEntry<ExportAction>(nativeExportAction),
            new ActionEntry<ExportAction>(extractImageAction));
}
