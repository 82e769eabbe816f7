package com.quatetix.mscope.common.validation;

import java.util.List;

/**
 * Checks a value before it is stored.
 *
 * @param <T> type of the value
 */
public interface Validator<T> {

    /**
     * @param messages where the reasons the value is not valid are added
     * @return true when the value is valid
     */
    boolean validate(T model, List<String> messages);
}
