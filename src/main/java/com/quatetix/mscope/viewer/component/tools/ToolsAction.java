package com.quatetix.mscope.viewer.component.tools;

import annotation.actions.ActionEntry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionSet;
import annotation.actions.ActionSource;
import annotation.actions.EnumActionKey;
import annotation.actions.ToolActionEntry;

import com.quatetix.mscope.common.Disposable;

public enum ToolsAction {
    IMAGEJ_ALL_FILE, IMAGEJ_FILE;

    public static final ActionKey<ToolsAction> allFilesOption = new EnumActionKey<ToolsAction>(IMAGEJ_ALL_FILE);

    public static final ActionKey<ToolsAction> fileOption = new EnumActionKey<ToolsAction>(IMAGEJ_FILE);

    static final ActionSource<ToolsAction> actionGroup = new ActionSet<ToolsAction>(Disposable.NONE,
                    new ActionEntry[]{
                                    new ToolActionEntry<ToolsAction>(allFilesOption),
                                    new ToolActionEntry<ToolsAction>(fileOption)
                    }
    );
}
