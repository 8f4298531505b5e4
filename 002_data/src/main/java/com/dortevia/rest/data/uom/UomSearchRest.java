package com.dortevia.rest.data.uom;

import com.dortevia.fbdata.misc.UomFpo;

/**
 * One row of a unit search; "abbreviation" is the unit's code.
 */
public record UomSearchRest(int id, String name, String abbreviation, String description, boolean active, boolean readOnly) {
    public UomSearchRest(final UomFpo uom) {
        this(uom.getId(), uom.getName(), uom.getCode(), uom.getDescription(), uom.isActive(), uom.isReadOnly());
    }
}
