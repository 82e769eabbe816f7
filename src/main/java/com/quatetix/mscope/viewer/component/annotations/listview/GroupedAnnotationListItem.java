/*
 * Presents a group annotation together with its members, which are the models that follow the
 * group in collection order up to, but not including, the next model whose shape is a GroupShape.
 * The same forward scan drives the member count in the label, the combined visibility, and the
 * check whether the selected model is a member. performAction sets the group's flag when one of
 * its members is selected. An addition to the collection also flags this group when it is unsaved
 * and no later group exists. Observers on the model, the collection and the boolean selection fire
 * CHANGED so the list redraws, and destroy removes all three.
 */
package com.quatetix.mscope.viewer.component.annotations.listview;

import annotation.actions.ModelFunction;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.model.event.StateEvent;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.viewer.component.annotations.model.GroupAnnotationModel;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * List item for a group annotation and the annotations that follow it up to the next group.
 */
class GroupedAnnotationListItem extends AnnotationListItemBase implements Disposable {

    private final GroupAnnotationModel annotationModel;
    private final AnnotationModelCollection models;
    private final Observable2<Boolean> selection;

    GroupedAnnotationListItem(final AnnotationModel model, final AnnotationModelCollection models,
        final Observable2<AnnotationModel> modelSelection, final Observable2<Boolean> selection,
        final ModelFunction<AnnotationModel, Boolean> function) {

        super(model, modelSelection, selection, function);
        // Fails with ClassCastException unless the model is a GroupAnnotationModel.
        this.annotationModel = (GroupAnnotationModel) model;
        this.models = models;
        this.selection = selection;

        model.addObserver(modelObserver);
        models.addObserver(childObserver);
        selection.addListener(selectionListener);

        updateVisible();
        updateMovable();
    }

    @Override
    public void destroy() {
        try {
            // Each subscription taken in the constructor is removed here, and the finally block
            // keeps base cleanup running if one removal throws.
            this.annotationModel.deleteObserver(modelObserver);
            this.modelObserver = null;
            this.models.deleteObserver(childObserver);
            this.childObserver = null;
            this.selection.removeListener(selectionListener);
            this.selectionListener = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public String getDisplayText() {
        final String title = annotationModel.getAnnotation().getTitle();
        final String star = annotationModel.isDirty() ? "* " : "";
        final String groupTitle = " (# " + getGroupedModels().size() + ")";
        // For title 'Liver', a dirty model and three members this yields '* Liver (# 3)'; an empty
        // title gives '[* New AnnotationModel] (# 3)'.
        return ((!StringUtils2.isEmpty(title)) ? (star + title) : ("[" + star + "New AnnotationModel]")) + groupTitle;
    }

    @Override
    public boolean isHighlighted() {
        return isSelected();
    }

    public boolean isFlagEditable() {
        // While the boolean selection is true, isFlagged reports true regardless of the model, so
        // the flag is not editable.
        return !(Boolean) selection.get();
    }

    public boolean isFlagged() {
        return annotationModel.isFlagged() || (Boolean) selection.get();
    }

    public void setFlagged(final boolean value) {
        annotationModel.setFlagged(value);
    }

    @Override
    protected boolean isContentVisible() {
        // The result is the visibility of the last model examined: the group itself when it has no
        // members, false at the first hidden member, otherwise the last member's. If the group is
        // not in the collection, the result is false.
        boolean v = false;
        boolean seenThis = false;
        for (final AnnotationModel model : this.models) {
            if (model == this.annotationModel) {
                seenThis = true;
                v = (Boolean) modelFunction.isVisible(this.annotationModel);
            } else if (seenThis) {
                // all the members of the group in order
                if (model.getAnnotation().getShape() instanceof GroupShape) {
                    // exit if reaching the next group card
                    break;
                } else {
                    v = (Boolean) modelFunction.isVisible(model);
                    if (!v) {
                        // exit if not visible
                        break;
                    }
                }
            }
        }
        return v;
    }

    @Override
    protected boolean isMovable() {
        return true;
    }

    @Override
    protected void performAction() {
        // Flagging is checked after the base action, so it sees the selection as that action
        // leaves it.
        super.performAction();

        // flag the group if the selected model is one of its members
        if (this.containsSelected()) {
            this.annotationModel.setFlagged(true);
        }
    }

    private boolean containsSelected() {
        // A null selection matches no member; the scan returns false on reaching the next group or
        // the end of the collection.
        final AnnotationModel selectedModel = (AnnotationModel) modelSelection.get();
        boolean seenThis = false;

        for (final AnnotationModel model : this.models) {
            if (model == this.annotationModel) {
                seenThis = true;
            } else if (seenThis) {
                // all the members of the group in order
                if (model.getAnnotation().getShape() instanceof GroupShape) {
                    // exit if reaching the next group card
                    return false;
                } else if (selectedModel == model) {
                    return true;
                }
            }
        }

        return false;
    }

    private List<AnnotationModel> getGroupedModels() {
        // Rebuilt on every call, so each label request rescans the whole collection.
        final List<AnnotationModel> groupedModels = new LinkedList<>();
        boolean seenThis = false;

        for (final AnnotationModel model : this.models) {
            if (model == this.annotationModel) {
                seenThis = true;
            } else if (seenThis) {
                // all the members of the group in order
                if (model.getAnnotation().getShape() instanceof GroupShape) {
                    // exit if reaching the next group card
                    break;
                } else {
                    groupedModels.add(model);
                }
            }
        }

        return groupedModels;
    }

    private Observer modelObserver = new Observer() {

        @Override
        public void update(final Observable o, final Object arg) {
            fireModelChanged(new NewModelChangeEventType[]{NewModelChangeEventType.CHANGED});
        }
    };

    private Observer childObserver = new Observer() {

        @Override
        public void update(final Observable o, final Object arg) {
            // Only additions trigger the end-of-group check; every event still refreshes
            // visibility and fires CHANGED below.
            if ((arg instanceof StateEvent) && "ELEMENT_ADDED".equals(((StateEvent) arg).getName())) {
                boolean seenThis = false;
                // Stays true when no GroupShape follows this group, including when this group is
                // not found in the collection at all.
                boolean isGroupEnd = true;
                for (final AnnotationModel model : models) {
                    if (model == annotationModel) {
                        seenThis = true;
                    } else if (seenThis && model.getAnnotation().getShape() instanceof GroupShape) {
                        isGroupEnd = false;
                        break;
                    }
                }

                // flag an unsaved group when no other group follows it
                if (isGroupEnd && annotationModel.isUnsaved()) {
                    annotationModel.setFlagged(true);
                }
            }

            updateVisible();
            fireModelChanged(new NewModelChangeEventType[]{NewModelChangeEventType.CHANGED});
        }

    };

    private ValueListener<Boolean> selectionListener = new ValueListener<Boolean>() {

        @Override
        public void valueChanged(final Observable2<Boolean> source, final Boolean value) {
            // Selection affects isFlagged and isFlagEditable, so the item is redrawn whenever it
            // changes.
            fireModelChanged(new NewModelChangeEventType[]{NewModelChangeEventType.CHANGED});
        }
    };
}
