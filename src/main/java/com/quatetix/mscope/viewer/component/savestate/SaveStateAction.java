/*
 * Declares the save and load actions of the state component and their typed keys. The user-facing
 * variants are plain action keys with no argument; the others carry their input: a File plus two
 * strings for saving to file, a File for loading from file, an Integer slot plus two strings for
 * saving, and an Integer slot for loading.
 */
package com.quatetix.mscope.viewer.component.savestate;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import core.ParamKey;
import annotation.actions.ActionKeyImpl;
import core.ParamKeyImpl;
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
    public static final ParamKey<Triple<File,String,String>,SaveStateAction> saveStateToFileAction =
            (ParamKey) new ParamKeyImpl(SAVE_STATE_TO_FILE);
    public static final ActionKey<SaveStateAction> loadStateFromUserFileAction =
            (ActionKey) new ActionKeyImpl(LOAD_STATE_FROM_USER_FILE);
    public static final ParamKey<File,SaveStateAction> loadStateFromFileAction =
            (ParamKey) new ParamKeyImpl(LOAD_STATE_FROM_FILE);
    public static final ActionKey<SaveStateAction> saveStateUserAction =
            (ActionKey) new ActionKeyImpl(SAVE_STATE_USER);
    public static final ParamKey<Triple<Integer,String,String>,SaveStateAction> saveStateAction =
            (ParamKey) new ParamKeyImpl(SAVE_STATE);
    /**
     * SaveStateComponent dispatches this key with the initial state id when its view is reset.
     */
    public static final ParamKey<Integer,SaveStateAction> loadStateAction =
            (ParamKey) new ParamKeyImpl(LOAD_STATE);
}
