package com.quatetix.mscope.common.validation;

import java.util.List;

/**
 * A value is not valid; the messages say why.
 */
public class ValidationFailedException extends Exception {

    private final List<String> errors;

    public ValidationFailedException(List<String> errors) {
        super(String.join(", ", errors));
        this.errors = errors;
    }

    public List<String> getErrors() {
        return errors;
    }
}
