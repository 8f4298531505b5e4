package com.dortevia.fbo;

/**
 * A unit of measure as business logic sees it; stored as {@link com.dortevia.fbdata.misc.UomFpo}.
 */
public interface UOM {
    int getUomId();

    String getName();

    String getCode();
}
