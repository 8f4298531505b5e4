package com.dortevia.rest.data.tax;

import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.evnt.util.Quantity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A reference to a tax rate with the rate as a fraction (0.05 is 5 %).
 */
@Getter
@Setter
@NoArgsConstructor
public class ReferenceObjectTaxRest extends ReferenceObjectRest {
    private Quantity rate;

    public ReferenceObjectTaxRest(int id, String name, Quantity rate) {
        super(id, name);
        this.rate = rate;
    }
}
