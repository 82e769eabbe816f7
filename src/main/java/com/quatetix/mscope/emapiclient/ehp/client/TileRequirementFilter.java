package com.quatetix.mscope.emapiclient.ehp.client;

/**
 * Tells whether a tile is still needed (still in view); downloads of tiles no longer needed are dropped.
 */
public interface TileRequirementFilter {

    boolean isRequired(TileTag tile);
}
