/*
 * Creates and fills the annotation list for each media request in two asynchronous steps.
 * createHolder makes a holder with an empty AnnotationModelList and submits a permission task to
 * the task sink; that task queries the allowed actions, records them in the list's state and, only
 * if reading is allowed, starts a list loader. The list loader waits until the slide description
 * reports a usable image status, then fetches the annotations once, adds a model per annotation
 * and marks the list ready. The list reaches the tasks through the Pair given as task input.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import base.AbstractSlideHolder;
import base.AbstractSlideLoader;
import annotation.actions.ImageStatus;
import annotation.actions.MediaRequest;
import annotation.actions.MediaSetCatalog;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.Pair;
import annotation.actions.SlideLoadable;
import annotation.actions.Lookup;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.TaskSink;
import annotation.actions.ValueListener;
import annotation.actions.VirtualImageBuilder;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.execution.ExecutionJob;
import com.quatetix.mscope.common.execution.InputTask;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class SlideAnnotationLoader
    extends
    AbstractSlideLoader<MediaRequest, AnnotationModelList, AnnotationModelCollection, AnnotationModelCollection>
    implements AnnotationLoader {
  private static final Logger LOG = Logger.getLogger(SlideAnnotationLoader.class);
  private final ObservableCollection<MediaSetCatalog> slideInfoProvider;
  private final TaskSink registry;
  /**
   * One task instance serves every holder; each run takes its media set and list from its input
   * only.
   */
  private final AnnotationPermissionTask loader;

  public SlideAnnotationLoader(final AnnotationApi api,
      final ObservableCollection<MediaSetCatalog> slideInfoProvider,
      final Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> descriptions,
      final TaskSink registry) {
    this.slideInfoProvider = slideInfoProvider;
    this.registry = registry;
    loader = new AnnotationPermissionTask(api, descriptions);
  }

  @Override
  protected boolean matchesSelection(
      final AnnotationModelCollection collection,
      final AnnotationModelList list) {
    return collection == list;
  }

  protected void onHolderCreated(
      final SlideLoadable<MediaRequest, AnnotationModelList, AnnotationModelCollection, AnnotationModelCollection> holder) {
    // noop;
  }

  @Override
  public SlideLoadable<MediaRequest, AnnotationModelList, AnnotationModelCollection, AnnotationModelCollection> createHolder(
      final MediaRequest context) {
    final AnnotationModelHolder holder = new AnnotationModelHolder(context);
    // initialize
    holder.getModels().onChange();
    // load models
    registry.execute(new ExecutionJob(loader,
        new Pair<MediaSetItem, AnnotationModelList>((slideInfoProvider.get())
            .getEntry(context.getKey()), holder.getModels())));
    return holder;
  }

  private static class AnnotationModelHolder
      extends
      AbstractSlideHolder<MediaRequest, AnnotationModelCollection, AnnotationModelCollection, AnnotationModelList> {
    private final AnnotationModelList models;

    private AnnotationModelHolder(final MediaRequest context) {
      super(context);
      models = new AnnotationModelList(context);
    }

    public void destroy() {
      models.destroy();
    }

    @Override
    public AnnotationModelList getModels() {
      return models;
    }
  }

  /**
   * Task, which loads the annotation list.
   */
  private static class AnnotationListLoader implements
      ValueListener<DisplayedSlideDescription>, Disposable {
    private final AnnotationApi api;
    private final MediaSetItem mediaSet;
    private final Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> descriptions;
    private final Observable2<DisplayedSlideDescription> description;
    private final AnnotationModelList models;
    private boolean loaded = false;
    /**
     * Guards unregister so the listener removal and the release of the description happen at most
     * once, whether triggered by a finished load or by destroy.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);

    private AnnotationListLoader(final AnnotationApi api,
        final MediaSetItem mediaSet,
        final Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> descriptions,
        final AnnotationModelList models) {
      this.api = api;
      this.mediaSet = mediaSet;
      this.descriptions = descriptions;
      this.models = models;
      // For a media set with children the description of its first child is watched, otherwise the
      // set's own; the acquired description is released again in unregister.
      description = descriptions.acquire(mediaSet.hasChildren() ? CollectionUtils
          .first(mediaSet.getItems()).getRequest() : mediaSet.getRequest());
    }

    @Override
    public void destroy() {
      unregister();
    }

    /**
     * The listener is added before the first attempt so a status arriving in between is not
     * missed; if the status is already usable, the first attempt loads and unregisters right away.
     */
    public void start() {
      description.addListener(this);
      loadAnnotations();
    }

    /**
     * Synchronized together with the loaded flag so a listener callback and start cannot both
     * fetch. A null or NONE status skips the attempt until the next description change.
     */
    private synchronized void loadAnnotations() {
      if (!loaded) {
        final ImageStatus status = (description.get()).getStatus();
        if (status != null && status != ImageStatus.NONE) {
          // add models
          for (final Annotation annotation : api.list(mediaSet.getRequest())) {
            // Null entries from the API are skipped; every model gets the set's request and the
            // status read above.
            if (annotation != null) {
              models.addModel(AnnotationModelFactory.create(mediaSet.getRequest(),
                  annotation, status));
            }
          }
          // The list is marked ready only after all models have been added.
          models.setReady(true, "ANNOTATIONS_READY_EVENT");
          loaded = true;
          unregister();
        }
      }
    }

    private void unregister() {
      if (!finished.getAndSet(true)) {
        description.removeListener(this);
        descriptions.release(description);
      }
    }

    @Override
    public void valueChanged(
        final Observable2<DisplayedSlideDescription> source,
        final DisplayedSlideDescription value) {
      loadAnnotations();
    }
  }

  /**
   * Task, which loads the annotation permissions.
   */
  private static class AnnotationPermissionTask implements
      InputTask<Pair<MediaSetItem, AnnotationModelList>> {
    private final AnnotationApi api;
    private final Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> descriptions;

    private AnnotationPermissionTask(final AnnotationApi api,
        final Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> descriptions) {
      this.api = api;
      this.descriptions = descriptions;
    }

    @Override
    public Object perform(
        final Pair<MediaSetItem, AnnotationModelList> request) throws Exception {
      // A null request or the EMPTY media set ends the task with nothing loaded and the state
      // untouched.
      if (request == null || request.first == MediaSetItem.EMPTY) {
        return null;
      }
      // determine allowed
      final Set<AnnotationConstants.AllowedAction> allowed = EnumSet
          .noneOf(AnnotationConstants.AllowedAction.class);
      final MediaSetItem info = request.first;
      final AnnotationModelList models = request.second;
      // A failed query is logged and treated as no allowed actions, so writableSource becomes
      // false and no annotations are loaded.
      try {
        allowed.addAll(api.getAllowedActions(info.getRequest()));
      } catch (final Exception e) {
        LOG.error("Can't get the allowed annotation actions. [" + request + "]",
            e);
      }
      // Both parameters are written in one update; writableSource is true only when
      // CREATE_UPDATE_DELETE_ALLOWED is granted.
      models.getState().update(
          new StateUpdate<AnnotationStateParameter>() {
            @Override
            public void apply(
                final StateTransaction<AnnotationStateParameter> writer) {
              writer.set(AnnotationStateParameter.allowedActions,
                  allowed);
              writer
                  .set(
                      AnnotationStateParameter.writableSource,
                      allowed
                          .contains(AnnotationConstants.AllowedAction.CREATE_UPDATE_DELETE_ALLOWED));
            }
          });
      // The list is set not ready before any loading starts, and stays so when reading is not
      // allowed.
      models.setReady(false, "ANNOTATIONS_READY_EVENT");
      // check for reading allowed
      if (allowed.contains(AnnotationConstants.AllowedAction.READ_ALLOWED)) {
        new AnnotationListLoader(api, info, descriptions, models).start();
      }
      return null;
    }
  }
}
