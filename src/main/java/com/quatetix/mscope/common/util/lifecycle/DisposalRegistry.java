package com.quatetix.mscope.common.util.lifecycle;

import com.quatetix.mscope.common.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the parts of a program must release when it ends, and releases it, last registered first.
 */
public class DisposalRegistry
{
    private final List<Disposable> disposables = new ArrayList<Disposable>();

    public synchronized void register(Disposable disposable)
    {
        disposables.add(disposable);
    }

    public synchronized void dispose()
    {
        for (int i = disposables.size() - 1; i >= 0; i--)
        {
            disposables.get(i).destroy();
        }
        disposables.clear();
    }
}
