package com.quatetix.mscope.viewer.component.export;

import framework.ActionGroup;
import framework.ActionId;
import framework.ActionIdEntry;
import annotation.actions.ActionSet;
import framework.EnumActionId;

import com.quatetix.mscope.common.Disposable;

/** Image export actions */
public enum ExportAction {
    SNAPSHOT_FILE,
    SNAPSHOT_CLIPBOARD,
    SNAPSHOT_ALL_FILE,
    SNAPSHOT_ALL_CLIPBOARD,
    PRINTSCREEN,
    NATIVE_EXPORT,
    EXTRACT_IMAGE;

    public static final ActionId<ExportAction> snapshotFileAction = new EnumActionId<ExportAction>(SNAPSHOT_FILE);
    public static final ActionId<ExportAction> snapshotClipboardAction = new EnumActionId<ExportAction>(SNAPSHOT_CLIPBOARD);
    public static final ActionId<ExportAction> snapshotAllFileAction = new EnumActionId<ExportAction>(SNAPSHOT_ALL_FILE);
    public static final ActionId<ExportAction> snapshotAllClipboardAction = new EnumActionId<ExportAction>(SNAPSHOT_ALL_CLIPBOARD);
    public static final ActionId<ExportAction> printScreenAction = new EnumActionId<ExportAction>(PRINTSCREEN);
    public static final ActionId<ExportAction> nativeExportAction = new EnumActionId<ExportAction>(NATIVE_EXPORT);
    public static final ActionId<ExportAction> extractImageAction = new EnumActionId<ExportAction>(EXTRACT_IMAGE);

    static final ActionGroup<ExportAction> actionGroup = new ActionSet<ExportAction>(
            Disposable.NONE,
            new ActionIdEntry<ExportAction>(snapshotFileAction),
            new ActionIdEntry<ExportAction>(snapshotClipboardAction),
            new ActionIdEntry<ExportAction>(snapshotAllFileAction),
            new ActionIdEntry<ExportAction>(snapshotAllClipboardAction),
            new ActionIdEntry<ExportAction>(printScreenAction),
            new ActionIdEntry<ExportAction>(nativeExportAction),
            new ActionIdEntry<ExportAction>(extractImageAction));
}
