package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import actions.ActionKey;
import actions.ActionKeyImpl;
import actions.MediaSetKind;
import actions.ParamKey;
import actions.ParamKeyImpl;

public enum MediaSetAction {
    LOAD, REFRESH;

    public static final ParamKey<MediaSetKind, MediaSetAction> loadAction = new ParamKeyImpl<MediaSetKind, MediaSetAction>(LOAD);
    public static final ActionKey<MediaSetAction> refreshAction = new ActionKeyImpl<MediaSetAction>(REFRESH);
}
