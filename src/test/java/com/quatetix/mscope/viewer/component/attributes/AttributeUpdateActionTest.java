/*
 * Builds an attribute parameter model, then an AttributeUpdateAction over it with a slide
 * description that reports an available slide, an attribute service whose update always throws a
 * too-long error for Stain, a reporter that keeps the message and a task sink that runs Runnable
 * tasks at once. Executing an update of Stain must leave the model's earlier value in place and
 * report the service's error with its maxLength detail. Since Runnable tasks run on the test
 * thread and the other execute overloads do nothing, the assertions can follow execute directly.
 */
package com.quatetix.mscope.viewer.component.attributes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import actions.DefaultParameterModel;
import actions.EntryKey;

import annotation.actions.MediaRequest;
import annotation.actions.Pair;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.TaskSink;

import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceError;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceException;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApi;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesConstants;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class AttributeUpdateActionTest {

    /** A refused update puts the old value back and reports why, with the details the service gave. */
    @Test
    void refusedUpdateIsUndoneAndReported() throws Exception {
        final DefaultParameterModel<AttributeParameter> model = new DefaultParameterModel<AttributeParameter>(AttributeParameter.allParameters);
        // Stain is put twice in one transaction; the second put replaces its value in place, so
        // the list keeps Stain first, now PAS, then Case.
        model.update(new StateUpdate<AttributeParameter>() {
            public void apply(StateTransaction<AttributeParameter> t) {
                t.put(AttributeParameter.mscopeAttributesKey, "Stain", "HE");
                t.put(AttributeParameter.mscopeAttributesKey, "Case", "1");
                t.put(AttributeParameter.mscopeAttributesKey, "Stain", "PAS");
            }
        });
        assertEquals(Arrays.asList(new Pair<String, String>("Stain", "PAS"), new Pair<String, String>("Case", "1")),
                model.get(AttributeParameter.mscopeAttributesParam));
        final MediaRequest request = new MediaRequest(new URL("http://localhost/slides/a.tif"), new EntryKey("media", "a"), "a.tif");
        final String[] reported = new String[1];
        // The slide description reports AVAILABLE and the request built above; its other members
        // return empty values.
        AttributeUpdateAction update = new AttributeUpdateAction(model, new annotation.actions.MutableProperty<DisplayedSlideDescription>(
                new DisplayedSlideDescription() {
                    public MediaState getMediaState() { return MediaState.AVAILABLE; }
                    public com.quatetix.mscope.common.mediaset.MediaSetItem getMediaSetItem() { return com.quatetix.mscope.common.mediaset.MediaSetItem.EMPTY; }
                    public MediaRequest getSlideRequest() { return request; }
                    public annotation.actions.SlideModel getSlideModel() { return annotation.actions.SlideModel.NONE; }
                    public annotation.actions.ImageStatus getStatus() { return annotation.actions.ImageStatus.NONE; }
                }), new AttributesApi() {
                    public Iterable<AttributesConstants.Permission> getPermissions(MediaRequest media) { return null; }
                    public Iterable<Pair<NameValuePair, Boolean>> listAttributes(MediaRequest media) { return null; }
                    public void updateAttribute(NameValuePair attribute, MediaRequest media) throws AttributeServiceException {
                        // The error names Stain, the STRING_TOO_LONG type and one detail,
                        // maxLength 3, which the report turns into at most 3 characters.
                        throw new AttributeServiceException(new AttributeServiceError.ErrorIterableBuilder().addError("Stain",
                                AttributeServiceError.ErrorType.STRING_TOO_LONG_ERROR,
                                Collections.<NameValuePair>singletonList(new ImmutableNameValuePair("maxLength", "3"))).build());
                    }
                }, (s, l, e) -> reported[0] = s, new TaskSink() {
                    public void execute(ProcessExecutable task) { }
                    public <R> void execute(com.quatetix.mscope.common.execution.ResultSupplier<R> task) { }
                    public <I, R> void execute(com.quatetix.mscope.common.execution.Processor<I, R> task, I input) { }
                    // Runs the task on the calling thread, so the update and its outcome are
                    // finished when execute returns.
                    public void execute(Runnable task) { task.run(); }
                });
        // Giemsa has six characters, more than the maxLength of 3 the service sends back.
        update.createAction(new ImmutableNameValuePair("Stain", "Giemsa"), "user").execute();
        // The model still holds PAS, the value from before the refused update.
        assertEquals("PAS", model.getEntry(AttributeParameter.mscopeAttributesParam, "Stain"));
        assertEquals("The value of Stain is too long (at most 3 characters)", reported[0]);
    }
}
