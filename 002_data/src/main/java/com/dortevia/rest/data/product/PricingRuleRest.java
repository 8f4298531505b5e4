package com.dortevia.rest.data.product;

import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A pricing rule that applied to a best price, with the unit price it gives. A null product or
 * customer means the rule is for all of them.
 */
@Getter
@Setter
@NoArgsConstructor
public class PricingRuleRest {
    private int id;
    private String name;
    private ReferenceObjectRest product;
    private ReferenceObjectRest customer;
    private Quantity percent;
    private Money amount;
    private Quantity minimumQuantity;
    private Date dateBegin;
    private Date dateEnd;
    private Money unitPrice;
}
