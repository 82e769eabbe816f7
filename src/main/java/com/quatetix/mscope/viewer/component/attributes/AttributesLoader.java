/*
 * Loads the server attributes of a media entry into a state model in two asynchronous steps on a
 * task sink. It first fetches the permissions and stores them in the model. Then, only if the
 * model holds the READ permission, it fetches the attribute list. Each step pairs one fetcher
 * processor with the media request in a ProcessorExecutable, with a callback for the result and
 * the shared failure handler for errors. Names on the filter's exclusion list are skipped, and
 * names flagged writable are also recorded in a separate set.
 */
package com.quatetix.mscope.viewer.component.attributes;

import actions.DefaultParameterModel;
import annotation.actions.MediaRequest;
import annotation.actions.MediaSetCatalog;
import actions.ParameterModel;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.ObservableCollection;
import annotation.actions.Pair;
import actions.EntryKey;
import annotation.actions.StateModel;
import annotation.actions.TaskSink;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessorExecutable;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApi;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesConstants;

import java.util.List;

class AttributesLoader implements Disposable {

  private final AttributesApi attributesApi;
  private final ObservableCollection<MediaSetCatalog> sourceState;
  private final FailureHandler failureHandler;
  private final TaskSink executor;
  /**
   * Decides whether server attributes are stored at all and which names are left out.
   */
  private final AttributeFilter excludeFilter;

  AttributesLoader(AttributesApi attributesApi,
                   ObservableCollection<MediaSetCatalog> sourceState,
                   FailureHandler failureHandler,
                   TaskSink executor,
                   AttributeFilter excludeFilter) {
    this.attributesApi = attributesApi;
    this.sourceState = sourceState;
    this.failureHandler = failureHandler;
    this.executor = executor;
    this.excludeFilter = excludeFilter;
  }

  @Override
  public void destroy() {
    // Releases only the two fetcher processors; the fields set by the constructor stay as they
    // are.
    permissionsFetcher = null;
    attributesFetcher = null;
  }

  public ParameterModel<AttributeParameter> loadAttributes(EntryKey context) {
    final DefaultParameterModel<AttributeParameter> dataSource =
            new DefaultParameterModel<AttributeParameter>(AttributeParameter.allParameters);
    // The entry must be in the current catalog, and the returned model stays empty until the
    // callbacks run after the fetches finish on the executor.
    loadAttributes(sourceState.get().getEntry(context).getRequest(), dataSource);
    return dataSource;
  }

  /** Loads the attributes of the media into the model. */
  void loadAttributes(MediaRequest mediaId, StateModel<AttributeParameter> dataSource) {
    // Compared by identity with NONE: for NONE nothing is fetched, the model is left unchanged,
    // and neither a callback nor a failure report follows.
    if (mediaId != MediaRequest.NONE) {
      ProcessExecutable tasks = new ProcessorExecutable<MediaRequest, Iterable<AttributesConstants.Permission>>(
              permissionsFetcher,
              mediaId);
      // The callback keeps both the request and the model, because the second fetch needs the
      // request once the permissions arrive.
      tasks.addResultHandler(new PermissionsCallback(mediaId, dataSource));
      tasks.addFailureHandler(failureHandler);
      executor.execute(tasks);
    }
  }

  /**
   * Field initializers run before the constructor body, but process reads attributesApi only when
   * a task runs, which is after construction.
   */
  private Processor<MediaRequest, Iterable<AttributesConstants.Permission>>
          permissionsFetcher =
      new Processor<MediaRequest, Iterable<AttributesConstants.Permission>>() {
        @Override
        public Iterable<AttributesConstants.Permission> process(MediaRequest in) throws Exception {
          return attributesApi.getPermissions(in);
        }
      };

  private Processor<MediaRequest, Iterable<Pair<NameValuePair, Boolean>>>
      attributesFetcher =
      new Processor<MediaRequest, Iterable<Pair<NameValuePair, Boolean>>>() {
        @Override
        public Iterable<Pair<NameValuePair, Boolean>> process(MediaRequest in) throws Exception {
          return attributesApi.listAttributes(in);
        }
      };

  private class PermissionsCallback implements ResultHandler {

    private final MediaRequest mediaId;
    private final StateModel<AttributeParameter> attributeState;

    private PermissionsCallback(
        MediaRequest mediaId,
        StateModel<AttributeParameter> model) {
      this.mediaId = mediaId;
      attributeState = model;
    }

    @Override
    public void onResult(Object returnValue) {
      onPermissions((Iterable) returnValue);
    }

    public void onPermissions(final Iterable<AttributesConstants.Permission> permissions) {
      attributeState.update(new StateUpdate<AttributeParameter>() {
        @Override
        public void apply(StateTransaction<AttributeParameter> building) {
          // Stored before the READ check below, which reads the permissions back from the model
          // rather than from this argument.
          building.set(AttributeParameter.attributePermissionsKey, permissions);
        }
      });
      // Example: a permission set without READ leaves the model holding only the permissions, and
      // no attribute list is requested or reported.
      if (attributeState.contains(
          AttributeParameter.attributePermissionsParam, AttributesConstants.Permission.READ)) {
        ProcessExecutable attrTasks =
            new ProcessorExecutable<MediaRequest, Iterable<Pair<NameValuePair, Boolean>>>(
                attributesFetcher, mediaId);
        // The attributes land in the same model that the permissions went to.
        attrTasks.addResultHandler(new AttributesCallback(attributeState));
        attrTasks.addFailureHandler(failureHandler);
        executor.execute(attrTasks);
      }
    }

  }

  private class AttributesCallback implements ResultHandler {

    private final StateModel<AttributeParameter> attributeState;

    private AttributesCallback(StateModel<AttributeParameter> model) {
      attributeState = model;
    }

    @Override
    public void onResult(Object returnValue) {
      onAttributes((Iterable) returnValue);
    }

    public void onAttributes(final Iterable<Pair<NameValuePair, Boolean>> attributes) {
      // update parameters
      attributeState.update(new StateUpdate<AttributeParameter>() {
        @Override
        public void apply(StateTransaction<AttributeParameter> building) {
          // With server attributes disabled, the update still runs but adds nothing.
          if (excludeFilter.isServerAttributesEnabled()) {
            for (Pair<NameValuePair, Boolean> pair : attributes) {
              List excludedNames = excludeFilter.getExcludedNames();
              String attribute = pair.first.getName();
              // An excluded name is neither stored nor marked writable, even when the server flags
              // it writable.
              if (!excludedNames.contains(attribute)) {
                // Puts go into the model without clearing it first, which is why onMediaSet in
                // AttributesComponent clears these keys before it reloads.
                building.put(
                        AttributeParameter.mscopeAttributesKey,
                        attribute,
                        pair.first.getValue()
                );
                // For example, a pair (name, true) ends up under both keys, while (name, false)
                // appears only under mscopeAttributesKey.
                if (pair.second) {
                  building.add(
                          AttributeParameter.writableMscopeAttributesKey,
                          attribute
                  );
                }
              }
            }
          }
        }
      });
    }
  }
}
