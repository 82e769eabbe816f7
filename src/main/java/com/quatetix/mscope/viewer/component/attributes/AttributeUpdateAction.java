/*
 * Builds commands that change one attribute optimistically. A command first writes the new value
 * to local state. It then hands the remote update to the task sink and writes the old value back
 * if the attributes API throws, reporting the failure. No command is built when no slide is shown
 * or the value would not change. Service errors become localized text, one line per reported
 * error.
 */
package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.ActionCommand;
import annotation.actions.ActionFactory;
import actions.ErrorReporter;
import annotation.actions.MediaRequest;
import annotation.actions.MessageBundle;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.ObservableCollection;
import annotation.actions.StateModel;
import annotation.actions.TaskSink;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceError;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceException;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApi;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApiException;

import java.util.ArrayList;
import java.util.List;

class AttributeUpdateAction implements ActionFactory<NameValuePair> {

  private final StateModel<AttributeParameter> state;
  private final ObservableCollection<DisplayedSlideDescription> slideCollection;
  private final AttributesApi attributesApi;
  private final ErrorReporter failureHandler;
  private final TaskSink executor;

  AttributeUpdateAction(StateModel<AttributeParameter> state,
                               ObservableCollection<DisplayedSlideDescription> slideCollection,
                               AttributesApi attributesApi,
                               ErrorReporter failureHandler,
                               TaskSink executor) {
    this.state = state;
    this.slideCollection = slideCollection;
    this.attributesApi = attributesApi;
    this.failureHandler = failureHandler;
    this.executor = executor;
  }

  @Override
  public ActionCommand createAction(final NameValuePair pair, String descriptionKey) {
    // Captured when the command is created, so the failure path can restore it. It is null when
    // the attribute has no local entry yet.
    final String currentValue = (String) state.getEntry(AttributeParameter.mscopeAttributesParam, pair.getName());
    // Also captured at creation, so the remote update targets the slide shown when the command was
    // built, even if the slide changes before it runs.
    final MediaRequest request = slideCollection.get().getSlideRequest();
    // For example, setting an attribute to "HE" when it already holds "HE" returns NO_OP, and
    // nothing is written locally or remotely.
    if (request == MediaRequest.NONE ||
        StringUtils2.areEqual(currentValue, pair.getValue())) {
      return ActionCommand.NO_OP;
    }
    return new ActionCommand() {
      @Override
      public void execute() throws Exception {
        // Update the local state.
        writeLocalAttribute(pair.getName(), pair.getValue(), state);
        // Attempt to update the remote attribute and revert local changes if the update fails.
        executor.execute(new Runnable() {
          @Override
          public void run() {
            // Only these two exception types lead to a revert and a report. Any other exception
            // thrown by updateAttribute is not handled here.
            try {
              attributesApi.updateAttribute(pair, request);
            } catch (AttributeServiceException e) {
              // Restores the value captured at command creation, not whatever value is in the
              // state when the failure arrives.
              writeLocalAttribute(pair.getName(), currentValue, state);
              failureHandler.reportError(buildErrorMessage(pair, e), "attributes", e);
            } catch (AttributesApiException e) {
              writeLocalAttribute(pair.getName(), currentValue, state);
              // Non-service API failures are reported with the exception's own message instead of
              // bundle text.
              failureHandler.reportError(e.getMessage(), "attributes", e);
            }
          }
        });
      }
    };
  }

  /**
   * Joins one localized message per service error. The bundle key ends with the lower-cased error
   * type, so a type printing as READ_ONLY selects the key ending in "error.read_only".
   */
  private static String buildErrorMessage(NameValuePair pair, AttributeServiceException e) {
    StringBuilder sb = new StringBuilder();
    for (AttributeServiceError error : e.getErrors()) {
      // The separator goes only between messages, so the result has no leading or trailing
      // newline.
      if (sb.length() > 0) {
        sb.append("\n");
      }
      String key =
          "viewer.action.attributeaction.update_attribute.error." +
          error.getErrorType().toString().toLowerCase();
      if (error.hasAdditionalFields()) {
        // Collect the standard fields and the additional error fields.
        List values = new ArrayList(4);
        values.add(pair.getName());
        values.add(pair.getValue());
        for (String fieldName : error.getAdditionalInfoFields()) {
          values.add(error.getAdditionalInfo(fieldName));
        }
        sb.append(MessageBundle.getString(key, values.toArray()));
      } else {
        sb.append(MessageBundle.getString(key, pair.getName(), pair.getValue()));
      }
    }
    return sb.toString();
  }

  private void writeLocalAttribute(
      final String key, final String value, StateModel<AttributeParameter> state) {
    state.update(new StateUpdate<AttributeParameter>() {
      @Override
      public void apply(StateTransaction<AttributeParameter> building) {
        // Writes through mscopeAttributesKey, the same entry that createAction reads through
        // mscopeAttributesParam.
        building.put(AttributeParameter.mscopeAttributesKey, key, value);
      }
    });
  }
}
