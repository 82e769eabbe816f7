package com.quatetix.mscope.common.execution;

/**
 * A <code>Processor</code> that needs no input.
 */
public interface ResultSupplier<R> extends Processor<Object, R>
{
}
