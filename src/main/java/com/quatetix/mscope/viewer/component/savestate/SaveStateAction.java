package com.quatetix.mscope.viewer.component.savestate;

import framework.ActionKey;
import framework.ArgumentActionKey;
import framework.DefaultActionKey;
import framework.DefaultArgumentActionKey;
import framework.Triple;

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
            (ActionKey) new DefaultActionKey(SAVE_STATE_TO_USER_FILE);
    public static final ArgumentActionKey<Triple<File,String,String>,SaveStateAction> saveStateToFileAction =
            (ArgumentActionKey) new DefaultArgumentActionKey(SAVE_STATE_TO_FILE);
    public static final ActionKey<SaveStateAction> loadStateFromUserFileAction =
            (ActionKey) new DefaultActionKey(LOAD_STATE_FROM_USER_FILE);
    public static final ArgumentActionKey<File,SaveStateAction> loadStateFromFileAction =
            (ArgumentActionKey) new DefaultArgumentActionKey(LOAD_STATE_FROM_FILE);
    public static final ActionKey<SaveStateAction> saveStateUserAction =
            (ActionKey) new DefaultActionKey(SAVE_STATE_USER);
    public static final ArgumentActionKey<Triple<Integer,String,String>,SaveStateAction> saveStateAction =
            (ArgumentActionKey) new DefaultArgumentActionKey(SAVE_STATE);
    public static final ArgumentActionKey<Integer,SaveStateAction> loadStateAction =
            (ArgumentActionKey) new DefaultArgumentActionKey(LOAD_STATE);
}
