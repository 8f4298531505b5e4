/*
 * Builds the REST view of a sales order line from a SalesOrderItemFpo, computing its tax and total
 * in the home currency and again in the order's currency. Tax is the line total times the tax
 * rate, rounded, and totalIncludesTax decides whether the tax is added to the total.
 * Multi-currency amounts come from mcTotalPriceNoTax. That method reuses the stored multi-currency
 * total for certain line types and otherwise converts the home total with a rate that falls back
 * to one. Kit item and custom field lists are created empty on first access, so their getters
 * never return null.
 */
package com.dortevia.rest.data.salesOrder;

import com.evnt.common.CacheListType;
import com.evnt.common.util.UtilCurrency;
import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.TaxRateSearch;
import com.dortevia.fbdata.accounting.QBClassSearch;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.dortevia.rest.data.tax.ReferenceObjectTaxRest;
import com.dortevia.sdk.constants.SOItemStatusConst;
import com.dortevia.sdk.constants.SOItemTypeConst;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

@Getter
@Setter
@NoArgsConstructor
public class SalesOrderItemRest {
    private int id;
    private ReferenceObjectRest product;
    private ReferenceObjectRest type;
    @JsonProperty("status")
    private String statusName;
    /**
     * Left out of the JSON when null or empty. The constructor never fills it, so lines get kit
     * children only through the setter or the list the getter returns.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<SalesOrderItemRest> kitItems;
    private ReferenceObjectAbbreviationRest uom;
    private int lineNumber;
    private String customerPartNumber;
    @JsonProperty("quantity")
    private Quantity qtyToFulfill;
    @JsonProperty("quantityFulfilled")
    private Quantity qtyFulfilled;
    @JsonProperty("quantityPicked")
    private Quantity qtyPicked;
    private Money unitPrice;
    private Money totalTax;
    private Money totalPrice;
    private Money mcUnitPrice;
    private Money mcTotalTax;
    private Money mcTotalPrice;
    private ReferenceObjectTaxRest taxRate;
    private Date dateLastFulfilled;
    private Date dateScheduled;
    private String revision;
    @JsonProperty("class")
    private ReferenceObjectRest qbClass;
    private String note;
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;

    /**
     * currencyRate may be null or not positive; every conversion below goes through usableRate,
     * which then uses one.
     */
    public SalesOrderItemRest(final SalesOrderItemFpo soItemFpo, final boolean totalIncludesTax, final Quantity currencyRate) {
        id = soItemFpo.getId();
        product = new ReferenceObjectRest(soItemFpo.getProductId(), soItemFpo.getProductNum(), soItemFpo.getDescription());

        final SOItemTypeConst soItemTypeConst = SOItemTypeConst.getConstant(soItemFpo.getTypeId());
        if (soItemTypeConst != null) {
            type = new ReferenceObjectRest(soItemFpo.getTypeId(), soItemTypeConst.getName());
        }
        final SOItemStatusConst soItemStatusConst = SOItemStatusConst.getConstant(soItemFpo.getStatusId());
        if (soItemStatusConst != null) {
            statusName = soItemStatusConst.getName();
        }
        final UomFpo uomFpo = CacheListType.UOM.getFbData(soItemFpo.getUomId());
        if (uomFpo != null) {
            // The id comes from the sales order item, while the name and code come from the cached
            // UOM entry.
            uom = new ReferenceObjectAbbreviationRest(soItemFpo.getUomId(), uomFpo.getName(), uomFpo.getCode());
        }
        lineNumber = soItemFpo.getSoLineItem();
        customerPartNumber = soItemFpo.getCustomerPartNum();
        qtyToFulfill = soItemFpo.getQtyToFulfill();
        qtyFulfilled = soItemFpo.getQtyFulfilled();
        qtyPicked = soItemFpo.getQtyPicked();
        unitPrice = soItemFpo.getUnitPrice();

        // For example, a line total of 100.00 with a tax rate of 0.08 gives 8.00, rounded after
        // multiplying.
        totalTax = soItemFpo.getTotalPrice().multiply(soItemFpo.getTaxRate()).round();

        if (totalIncludesTax) {
            // Continuing the example, a tax-inclusive total is 100.00 + 8.00 = 108.00.
            totalPrice = soItemFpo.getTotalPrice().add(totalTax);
        } else {
            totalPrice = soItemFpo.getTotalPrice();
        }
        // Without a home unit price there is no multi-currency unit price, and mcUnitPrice stays
        // null.
        if (soItemFpo.getUnitPrice() != null) {
            mcUnitPrice = UtilCurrency.convertFromHomeCurrency(soItemFpo.getUnitPrice(), usableRate(currencyRate));
        }
        // Tax in the order currency is computed from the converted total, not by converting
        // totalTax, so the two can differ by rounding.
        mcTotalTax = mcTotalTaxOf(soItemFpo, currencyRate);
        mcTotalPrice = mcTotalPriceOf(soItemFpo, totalIncludesTax, currencyRate);

        // The cache supplies only the tax name; the id and rate shown come from the line itself.
        final TaxRateSearch taxRateSearch = CacheListType.TAX.getFbData(soItemFpo.getTaxId());
        if (taxRateSearch != null) {
            taxRate = new ReferenceObjectTaxRest(soItemFpo.getTaxId(), taxRateSearch.getName(), soItemFpo.getTaxRate());
        }
        dateLastFulfilled = soItemFpo.getDateLastFulfillment();
        dateScheduled = soItemFpo.getDateScheduledFulfillment();
        revision = soItemFpo.getRevLevel();

        final QBClassSearch qbClassSearch = CacheListType.QB_CLASS.getFbData(soItemFpo.getQbClassId());
        if (qbClassSearch != null) {
            qbClass = new ReferenceObjectRest(soItemFpo.getQbClassId(), qbClassSearch.getFullName());
        }
        note = soItemFpo.getNote();
        customFieldList = soItemFpo.getCustomFieldMap().entrySet().stream()
                .map(jsonCustomFieldEntry -> new CustomFieldRest(jsonCustomFieldEntry.getKey(), jsonCustomFieldEntry.getValue()))
                .collect(Collectors.toList());
    }

    /**
     * Public so other code can get the same multi-currency line total without building the whole
     * object; when tax is included, tax is recomputed from the no-tax total.
     */
    public static Money mcTotalPriceOf(final SalesOrderItemFpo soItemFpo, final boolean totalIncludesTax, final Quantity currencyRate) {
        final Money mcTotalPriceNoTaxMoney = mcTotalPriceNoTax(soItemFpo, currencyRate);
        return totalIncludesTax ? mcTotalPriceNoTaxMoney.add(mcTotalTaxOf(soItemFpo, currencyRate)) : mcTotalPriceNoTaxMoney;
    }

    private static Money mcTotalTaxOf(final SalesOrderItemFpo soItemFpo, final Quantity currencyRate) {
        // Applies the line's tax rate to the multi-currency no-tax total and rounds, which mirrors
        // the home-currency tax in the constructor.
        return mcTotalPriceNoTax(soItemFpo, currencyRate).multiply(soItemFpo.getTaxRate()).round();
    }

    private static Money mcTotalPriceNoTax(final SalesOrderItemFpo soItemFpo, final Quantity currencyRate) {
        final int typeId = soItemFpo.getTypeId();
        // Subtotal and percentage-discount lines keep their stored multi-currency total instead of
        // being reconverted.
        if (typeId == SOItemTypeConst.SUBTOTAL.getId() || typeId == SOItemTypeConst.DISCOUNT_PERCENTAGE.getId()) {
            return soItemFpo.getMcTotalPrice();
        }
        // An associated-price line reuses its stored multi-currency total only when multi-currency
        // is on, the rate is positive and the unit price is non-zero. In every other case it falls
        // through to conversion.
        if (typeId == SOItemTypeConst.ASSOC_PRICE.getId()
                && UtilCurrency.isMultiCurrency()
                && currencyRate != null
                && currencyRate.greaterThan(Quantity.ZERO)
                && soItemFpo.getUnitPrice() != null
                && !soItemFpo.getUnitPrice().isZero()) {
            return soItemFpo.getMcTotalPrice();
        }
        // Default path: convert the home total with the usable rate and round. With a null rate,
        // for example, the total is converted at a rate of one.
        return UtilCurrency.convertFromHomeCurrency(soItemFpo.getTotalPrice(), usableRate(currencyRate)).round();
    }

    private static Quantity usableRate(final Quantity currencyRate) {
        // Null, zero or negative rates become ONE, so a conversion never runs with a missing or
        // non-positive rate.
        return currencyRate != null && currencyRate.greaterThan(Quantity.ZERO) ? currencyRate : Quantity.ONE;
    }

    /**
     * Created lazily so callers can add kit children to the returned list; with NON_EMPTY, an
     * untouched empty list is still left out of the JSON.
     */
    public List<SalesOrderItemRest> getKitItems() {
        if (kitItems == null) {
            kitItems = new ArrayList<>();
        }
        return kitItems;
    }

    /**
     * The constructor always fills this list, but an object built with the no-arg constructor gets
     * an empty list here instead of null.
     */
    public List<CustomFieldRest> getCustomFieldList() {
        if (customFieldList == null) {
            customFieldList = new ArrayList<>();
        }
        return customFieldList;
    }
}
