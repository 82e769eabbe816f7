/*
 * Assigns execution priorities for tile downloads, using a requirement filter for parsed results.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import annotation.actions.DownloadSource;
import annotation.actions.ParsedResult;
import annotation.actions.PriorityPolicy;

import com.quatetix.mscope.common.execution.Executable;

class TilePriorityProvider<T> implements PriorityPolicy<DownloadSource<T>, ParsedResult<DownloadedTileTag>> {
    protected final TileRequirementFilter requirementFilter;

    public TilePriorityProvider(TileRequirementFilter requirementFilter) {
        this.requirementFilter = requirementFilter;
    }

    @Override
    public Executable.Priority priorityOfResult(ParsedResult<DownloadedTileTag> result) {
        // Parsed results the filter still requires go first. Others are kept at LOW_PRIORITY
        // rather than dropped, and only a null result is OBSOLETE.
        if(result == null) return Executable.Priority.OBSOLETE;

        return requirementFilter.isRequired(result.getValue()) ? Executable.Priority.HIGH_PRIORITY : Executable.Priority.LOW_PRIORITY;
    }

    @Override
    public Executable.Priority priorityOf(DownloadSource<T> obj) {
        // This base version ignores the filter for sources: any non-null source gets
        // DEFAULT_PRIORITY. The subclass in SingleTileDownloader overrides it.
        return (obj != null) ? Executable.Priority.DEFAULT_PRIORITY : Executable.Priority.OBSOLETE;
    }
}
