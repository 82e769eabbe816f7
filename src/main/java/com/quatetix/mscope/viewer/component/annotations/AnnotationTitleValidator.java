/*
 * Checks an annotation's title. When the title is null, or its length is outside 1 to 100, it adds
 * a localized message to the given list and returns false.
 */
package com.quatetix.mscope.viewer.component.annotations;

import annotation.actions.MessageBundle;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.validation.Validator;

import java.util.List;

public class AnnotationTitleValidator implements Validator<Annotation> {

    @Override
    public boolean validate(Annotation model, List<String> messages) {
        boolean status = true;
        if (model.getTitle() == null) {
            messages.add(MessageBundle.getString("viewer.annotation.validation.mandatory"));
            status = false;
        }
        int maxtitle = 100;
        // A null title skips this check, so it yields only the mandatory message. An empty title,
        // or one of 101 characters, yields only the length message.
        if (model.getTitle() != null && (model.getTitle().length() > maxtitle || model.getTitle().length() <= 0)) {
            messages.add(MessageBundle.getString("viewer.annotation.validation.length", 1, maxtitle));
            status = false;
        }
        return status;
    }

}
