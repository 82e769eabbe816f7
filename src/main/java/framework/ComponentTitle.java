package framework;

import annotation.actions.ExportOptions;

import com.quatetix.mscope.common.Disposable;

/**
 * The named worker of a component, which runs the component's background jobs until it is disposed.
 */
public interface ComponentTitle extends ExportOptions, Disposable {
}
