package com.dortevia.rest.data.currency;

import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.evnt.util.Quantity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A reference to a currency with its code and the exchange rate that the record uses.
 */
@Getter
@Setter
@NoArgsConstructor
public class ReferenceObjectCurrencyRest extends ReferenceObjectRest {
    private String code;
    private Quantity rate;

    public ReferenceObjectCurrencyRest(CurrencyFpo currency, Quantity rate) {
        super(currency.getId(), currency.getName());
        this.code = currency.getCode();
        this.rate = rate;
    }
}
