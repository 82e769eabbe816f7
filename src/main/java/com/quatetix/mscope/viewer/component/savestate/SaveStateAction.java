package com.quatetix.mscope.viewer.component.savestate;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import framework.ArgumentActionKey;
import annotation.actions.ActionKeyImpl;
import framework.DefaultArgumentActionKey;
import annotation.actions.Triple;

import java.io.File;

/**
 * The set of actions supported by the {@link SaveStateComponent}.
 */
public enum SaveStateAction {
    SAVE_STATE_TO_USER_FILE,
    SAVE_STATE_TO_FILE,
    LOAD_STATE_FROM_USER_FILE,
    LOAD_STATE_FROM_FILE,
    SAVE_STATE_USER,
    SAVE_STATE,
    LOAD_STATE;

    public static final ActionKey<SaveStateAction> saveStateToUserFileAction =
            (ActionKey) new ActionKeyImpl(SAVE_STATE_TO_USER_FILE);
    public static final ArgumentActionKey<Triple<File,String,String>,SaveStateAction> saveStateToFileAction =
            (ArgumentActionKey) new DefaultArgumentActionKey(SAVE_STATE_TO_FILE);
    public static final ActionKey<SaveStateAction> loadStateFromUserFileAction =
            (ActionKey) new ActionKeyImpl(LOAD_STATE_FROM_USER_FILE);
    public static final ArgumentActionKey<File,SaveStateAction> loadStateFromFileAction =
            (ArgumentActionKey) new DefaultArgumentActionKey(LOAD_STATE_FROM_FILE);
    public static final ActionKey<SaveStateAction> saveStateUserAction =
            (ActionKey) new ActionKeyImpl(SAVE_STATE_USER);
    public static final ArgumentActionKey<Triple<Integer,String,String>,SaveStateAction> saveStateAction =
            (ArgumentActionKey) new DefaultArgumentActionKey(SAVE_STATE);
    public static final ArgumentActionKey<Integer,SaveStateAction> loadStateAction =
            (ArgumentActionKey) new DefaultArgumentActionKey(LOAD_STATE);
}
