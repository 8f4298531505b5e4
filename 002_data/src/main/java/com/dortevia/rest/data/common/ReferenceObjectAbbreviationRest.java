package com.dortevia.rest.data.common;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A reference that also carries the record's abbreviation, such as a unit's code.
 */
@Getter
@Setter
@NoArgsConstructor
public class ReferenceObjectAbbreviationRest extends ReferenceObjectRest {
    private String abbreviation;

    public ReferenceObjectAbbreviationRest(int id, String name, String abbreviation) {
        super(id, name);
        this.abbreviation = abbreviation;
    }
}
