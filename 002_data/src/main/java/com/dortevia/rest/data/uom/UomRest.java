/*
 * Copies a unit of measure and its conversions into a bean for REST output; the no-argument
 * constructor builds an empty one for input.
 */
package com.dortevia.rest.data.uom;

import com.dortevia.fbdata.misc.UomFpo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * REST view of a unit of measure with its conversions to other units. "abbreviation" is the
 * unit's code.
 */
@Getter
@Setter
@NoArgsConstructor
public class UomRest {
    private int id;
    private String name;
    private String abbreviation;
    private String description;
    private boolean active = true;
    private boolean readOnly;
    private List<UomConversionRest> conversions = new ArrayList<>();

    public UomRest(UomFpo uom) {
        this.id = uom.getId();
        this.name = uom.getName();
        this.abbreviation = uom.getCode();
        this.description = uom.getDescription();
        this.active = uom.isActive();
        this.readOnly = uom.isReadOnly();
        // Each conversion is mapped in order; Stream.toList returns an unmodifiable list, so the
        // list set here can't be added to later.
        this.conversions = uom.getConversions().stream().map(UomConversionRest::new).toList();
    }
}
