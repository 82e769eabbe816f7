package com.quatetix.mscope.viewer.component.export.common.procedure;

/**
 * The stages of an export procedure, as its feedback reports them.
 */
public enum ExportState {
    IDLE,
    USER_INPUT,
    WORKING,
    CANCELLING,
    FAILING,
    FINISHED
}
