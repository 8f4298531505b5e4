/*
 * Holds the inputs of a best-price lookup as a plain bean: customer id, quantity, date, uomId and
 * whether pricing rules are wanted.
 */
package com.dortevia.rest.data.product;

import com.evnt.util.Quantity;

import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

public class ProductBestPriceParamRest {

    /**
     * Primitive, so an unset value reads as 0 rather than null; uomId does the same, and
     * includePricingRules reads false.
     */
    private int customerId;

    private Quantity quantity;

    /**
     * When Spring binds this field from text, the text must follow yyyy-MM-dd: a four-digit year,
     * then month, then day.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date date;

    private int uomId;

    private boolean includePricingRules;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getUomId() {
        return uomId;
    }

    public void setUomId(int uomId) {
        this.uomId = uomId;
    }

    public boolean isIncludePricingRules() {
        return includePricingRules;
    }

    public void setIncludePricingRules(boolean includePricingRules) {
        this.includePricingRules = includePricingRules;
    }
}
