/*
 * Defines the two media set actions, load and refresh, along with the typed keys used to bind and
 * look them up; the load key is also typed by MediaSetKind.
 */
package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionKeyImpl;
import actions.MediaSetKind;
import core.ParamKey;
import core.ParamKeyImpl;

public enum MediaSetAction {
    LOAD, REFRESH;

    public static final ParamKey<MediaSetKind, MediaSetAction> loadAction = new ParamKeyImpl<MediaSetKind, MediaSetAction>(LOAD);
    public static final ActionKey<MediaSetAction> refreshAction = new ActionKeyImpl<MediaSetAction>(REFRESH);
}
