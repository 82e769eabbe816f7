/*
 * Declares the two ImageJ tool actions as keys and groups them into one action set, which the
 * tools presenter binds.
 */
package com.quatetix.mscope.viewer.component.tools;

import annotation.actions.ActionEntry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionSet;
import annotation.actions.ActionKeyImpl;

import com.quatetix.mscope.common.Disposable;

public enum ToolsAction {
    IMAGEJ_ALL_FILE, IMAGEJ_FILE;

    public static final ActionKey<ToolsAction> allFilesOption = new ActionKeyImpl<ToolsAction>(IMAGEJ_ALL_FILE);

    public static final ActionKey<ToolsAction> fileOption = new ActionKeyImpl<ToolsAction>(IMAGEJ_FILE);

    /**
     * Entry order follows the keys: all-files first, then single file. Disposable.NONE is passed
     * as the set's disposable.
     */
    static final ActionSet<ToolsAction> actionGroup = new ActionSet<ToolsAction>(Disposable.NONE,
                    new ActionEntry[]{
                                    new ActionEntry<ToolsAction>(allFilesOption),
                                    new ActionEntry<ToolsAction>(fileOption)
                    }
    );
}
