/*
 * Carries the result of a best-price lookup: a Money best unit price and a list of
 * PricingRuleRest, set by the constructor or the setters.
 */
package com.dortevia.rest.data.product;

import com.evnt.util.Money;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ProductBestPriceRest {

    private Money bestUnitPrice;
    /**
     * Jackson writes and reads this list as pricingRules; the constructor stores the list it is
     * given, so a null argument stays null.
     */
    @JsonProperty(value = "pricingRules")
    private List<PricingRuleRest> pricingRuleList;

    public ProductBestPriceRest(Money bestUnitPrice, List<PricingRuleRest> pricingRuleList) {
        this.bestUnitPrice = bestUnitPrice;
        this.pricingRuleList = pricingRuleList;
    }

    public Money getBestUnitPrice() {
        return bestUnitPrice;
    }

    public void setBestUnitPrice(Money bestUnitPrice) {
        this.bestUnitPrice = bestUnitPrice;
    }

    public List<PricingRuleRest> getPricingRuleList() {
        return pricingRuleList;
    }

    public void setPricingRuleList(List<PricingRuleRest> pricingRuleList) {
        this.pricingRuleList = pricingRuleList;
    }
}
