/*
 * Checks three rules the annotation actions rest on, each against a plain in-memory annotation
 * list filled by add. The CSV export writes saved annotations with their group's title. Moving
 * keeps a member inside its group and moves a group together with its members. Permission and
 * reordering conditions switch as the shared annotation state changes.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.common.media.annotation.Oval;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants.AllowedAction;
import com.quatetix.mscope.media.comm.client.service.annotation.DisabledAnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelFactory;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelList;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationStateParameter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the annotation actions rest on: what an export holds, how annotations and groups move, and when the
 * service's permissions and the reordering let actions run.
 */
class AnnotationRulesTest {

    /**
     * Shared by the helpers; the order of add calls is the list order every assertion checks.
     */
    private final AnnotationModelList models = new AnnotationModelList(MediaRequest.NONE);

    /**
     * Appends a model for a new annotation, so a group shape followed by other shapes forms that
     * group with them.
     */
    private AnnotationModel add(int id, String title, AnnotationShape shape) {
        Annotation annotation = new Annotation();
        annotation.setId(id);
        annotation.setTitle(title);
        annotation.setShape(shape);
        AnnotationModel model = AnnotationModelFactory.create(MediaRequest.NONE, annotation, ImageStatus.NONE);
        models.addModel(model);
        return model;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (AnnotationModel model : models) {
            titles.add(model.getAnnotation().getTitle());
        }
        return titles;
    }

    /**
     * The group row and the annotation with id -1 are left out, and "a;b" is quoted because the
     * semicolon separates columns. The oval after G gets G as its group, while the first rectangle
     * has an empty group.
     */
    @Test
    void theExportHoldsTheSavedAnnotationsWithTheTitleOfTheirGroup(@TempDir Path dir) throws Exception {
        add(1, "loose", new Rectangle());
        add(2, "G", new GroupShape());
        add(3, "a;b", new Oval());
        add(-1, "new", new Rectangle());
        File file = dir.resolve("export.csv").toFile();
        // The command is created and executed at once, so the file is complete before it is read.
        new AnnotationExportAction(models, EventBus.EMPTY, "", "").createAction(file, "test").execute();
        assertEquals(Arrays.asList("Group;Id;Title;Description;Type;Area;Perimeter", ";1;loose;;Rectangle;0;0",
                "G;3;\"a;b\";;Oval;0;0"), Files.readAllLines(file.toPath()));
    }

    /**
     * Starting order is x, G, a, b, H, c, with G holding a and b, and H holding c.
     */
    @Test
    void membersMoveWithinTheirGroupAndGroupsMoveWhole() throws Exception {
        add(1, "x", new Rectangle());
        AnnotationModel g = add(2, "G", new GroupShape());
        AnnotationModel a = add(3, "a", new Oval());
        add(4, "b", new Oval());
        AnnotationModel h = add(5, "H", new GroupShape());
        add(6, "c", new Oval());
        AnnotationMoveUpAction up = new AnnotationMoveUpAction(models, new DisabledAnnotationApi(), TaskSink.NOOP, EventBus.EMPTY);
        AnnotationMoveDownAction down = new AnnotationMoveDownAction(models, new DisabledAnnotationApi(), TaskSink.NOOP,
                EventBus.EMPTY);
        // a is already first in G, so moving it up leaves the order unchanged.
        up.createAction(a, "test").execute();
        assertEquals(Arrays.asList("x", "G", "a", "b", "H", "c"), titles());
        // Moving a down swaps it with b inside G.
        down.createAction(a, "test").execute();
        assertEquals(Arrays.asList("x", "G", "b", "a", "H", "c"), titles());
        // Moving H up carries c along and places both above the whole of G, which keeps b and a.
        up.createAction(h, "test").execute();
        assertEquals(Arrays.asList("x", "H", "c", "G", "b", "a"), titles());
        // G is now last, so moving it down changes nothing.
        down.createAction(g, "test").execute();
        assertEquals(Arrays.asList("x", "H", "c", "G", "b", "a"), titles());
    }

    /**
     * Both conditions read the same state model, so one update changes both of their answers.
     */
    @Test
    void actionsRunAsThePermissionsAndTheReorderingAllow() {
        final StateModelImpl<AnnotationStateParameter> state =
                new StateModelImpl<AnnotationStateParameter>(AnnotationStateParameter.parameters);
        AllowedActionState write = new AllowedActionState(AllowedAction.CREATE_UPDATE_DELETE_ALLOWED, state);
        FlagParameterState notReordering = new FlagParameterState(state);
        // While the state grants no permission, the write condition is met; once the permission is
        // granted it no longer is.
        assertTrue(write.isMet(null, "user"));
        // The reordering condition is met only once the reordering flag is set.
        assertFalse(notReordering.isMet(null, "user"));
        state.update(new StateUpdate<AnnotationStateParameter>() {
            public void apply(StateTransaction<AnnotationStateParameter> t) {
                t.set(AnnotationStateParameter.allowedActions, EnumSet.of(AllowedAction.CREATE_UPDATE_DELETE_ALLOWED));
                t.set(AnnotationStateParameter.reordering, true);
            }
        });
        assertFalse(write.isMet(null, "user"));
        assertTrue(notReordering.isMet(null, "user"));
    }
}
