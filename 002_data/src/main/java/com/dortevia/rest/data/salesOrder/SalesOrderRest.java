/*
 * Turns a stored sales order into a response object. The full constructor copies plain values from
 * a SalesOrderFpo and resolves stored ids into names or reference objects through CacheListType
 * caches; any lookup that misses leaves its field null. Some totals and the location group come
 * from the caller, and the rest come from the order. The line items arrive as a flat list of
 * pairs, and the constructor arranges them into a tree with kit items nested under their parents.
 * The no-argument constructor and the getters and setters let the object be filled field by field,
 * and the JsonProperty annotations rename several fields in the JSON form.
 */
package com.dortevia.rest.data.salesOrder;

import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.TaxRateSearch;
import com.dortevia.fbdata.accounting.QBClassSearch;
import com.dortevia.fbdata.accounts.CountryFpo;
import com.dortevia.fbdata.accounts.StateFpo;
import com.dortevia.fbdata.sales.CustomerSearchImpl;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.CarrierSearch;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.setup.PaymentTermsFpo;
import com.dortevia.fbdata.setup.ShipTermFpo;
import com.dortevia.fbdata.shipping.CarrierServiceFpo;
import com.dortevia.fbdata.shipping.FobPointFpo;
import com.dortevia.rest.data.address.OrderAddressRest;
import com.dortevia.rest.data.carrier.CarrierRest;
import com.dortevia.rest.data.common.LastModifiedRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.currency.ReferenceObjectCurrencyRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.dortevia.rest.data.tax.ReferenceObjectTaxRest;
import com.dortevia.sdk.constants.SOStatusConst;
import com.dortevia.sdk.constants.SOTypeConst;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

public class SalesOrderRest {

    private int id;
    private String number;
    /**
     * Holds the display name of the status constant, not the numeric status id, and is exposed
     * under the JSON key "status".
     */
    @JsonProperty("status")
    private String statusName;
    /**
     * The JSON key is "class", which cannot be a Java field name because it is a reserved word, so
     * the field carries a different name.
     */
    @JsonProperty("class")
    private ReferenceObjectRest qbClass;
    private CarrierRest carrier;
    /**
     * Only the name of the FOB point is kept here; its id does not appear anywhere in this object.
     */
    private String fobPointName;
    private ReferenceObjectRest paymentTerms;
    @JsonProperty("shipTerms")
    private String shipTermsName;
    @JsonProperty("type")
    private String typeName;
    private ReferenceObjectRest customer;
    private String vendorPoNumber;
    private String customerPoNumber;
    private String customerContact;
    private ReferenceObjectRest salesperson;
    /**
     * The full constructor fills this from the ship-to name, so it matches the name inside
     * shipToAddress.
     */
    private String deliverTo;
    private int revisionNumber;
    private LastModifiedRest lastModified;
    private Date dateCreated;
    private Date dateRevision;
    private Date dateScheduled;
    private Date dateCompleted;
    private Date dateExpired;
    private ReferenceObjectTaxRest taxRate;
    private Money totalTax;
    private Money totalPrice;
    /**
     * Unlike totalTax, which is read from the order, this value and mcTotalPrice are supplied by
     * whoever calls the full constructor.
     */
    private Money mcTotalTax;
    private Money mcTotalPrice;
    private boolean totalIncludesTax;
    private ReferenceObjectRest locationGroup;
    private String note;
    private String url;
    private ReferenceObjectCurrencyRest currency;
    private String email;
    private String phone;
    private OrderAddressRest shipToAddress;
    private OrderAddressRest billToAddress;
    /**
     * The full constructor puts only top-level items here; an item whose parent kit item is
     * present sits inside that parent's kit items instead.
     */
    @JsonProperty("soItems")
    private List<SalesOrderItemRest> soItemList;
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;

    /**
     * Leaves every field at its default, so soItemList starts as null and customFieldList stays
     * null until its getter first runs.
     */
    public SalesOrderRest() {

    }

    /**
     * Each pair holds an item on the left and the id of its parent kit item on the right, where
     * zero or a negative id means the item has no parent. totalPrice, mcTotalPrice and mcTotalTax
     * are stored exactly as given.
     */
    public SalesOrderRest(SalesOrderFpo soFpo,
                          List<Pair<SalesOrderItemFpo, Integer>> soItemFpoList,
                          ReferenceObjectRest locationGroupRef,
                          Money totalPrice, Money mcTotalPrice, Money mcTotalTax) {
        this.id = soFpo.getId();
        this.number = soFpo.getNum();

        // If the status id matches no constant, statusName stays null and no error is raised.
        SOStatusConst statusConst = SOStatusConst.getConstant(soFpo.getStatusId());
        if (statusConst != null) {
            this.statusName = statusConst.getName();
        }

        // The reference keeps the id stored on the order and takes only the display name from the
        // cache entry.
        QBClassSearch qbClassSearch = CacheListType.QB_CLASS.getFbData(soFpo.getQbClassId());
        if (qbClassSearch != null) {
            this.qbClass = new ReferenceObjectRest(soFpo.getQbClassId(), qbClassSearch.getFullName());
        }

        // The carrier service is looked up only when the carrier itself resolves, so a service id
        // on an order whose carrier is missing from the cache is dropped.
        CarrierSearch carrierSearch = CacheListType.CARRIER.getFbData(soFpo.getCarrierId());
        if (carrierSearch != null) {
            this.carrier = new CarrierRest(soFpo.getCarrierId(), carrierSearch.getName());

            CarrierServiceFpo carrierService = CacheListType.CARRIER_SERVICE.getFbData(soFpo.getCarrierServiceId());
            if (carrierService != null) {
                this.carrier.setServiceId(carrierService.getId());
                this.carrier.setServiceName(carrierService.getName());
            }
        }

        FobPointFpo fobPointFpo = CacheListType.FOB_POINT.getFbData(soFpo.getFobPointId());
        if (fobPointFpo != null) {
            this.fobPointName = fobPointFpo.getName();
        }

        PaymentTermsFpo paymentTermsFpo = CacheListType.PAYMENT_TERM.getFbData(soFpo.getPaymentTermsId());
        if (paymentTermsFpo != null) {
            this.paymentTerms = new ReferenceObjectRest(soFpo.getPaymentTermsId(), paymentTermsFpo.getName());
        }

        ShipTermFpo shipTermFpo = CacheListType.SHIPPING_TERMS.getFbData(soFpo.getShipTermsId());
        if (shipTermFpo != null) {
            this.shipTermsName = shipTermFpo.getName();
        }

        SOTypeConst soType = SOTypeConst.getConstant(soFpo.getTypeId());
        if (soType != null) {
            this.typeName = soType.getName();
        }

        CustomerSearchImpl customerSearch = CacheListType.CUSTOMER.getFbData(soFpo.getCustomerId());
        if (customerSearch != null) {
            this.customer = new ReferenceObjectRest(soFpo.getCustomerId(), customerSearch.getName());
        }

        this.vendorPoNumber = soFpo.getVendorPO();
        this.customerPoNumber = soFpo.getCustomerPO();
        this.customerContact = soFpo.getCustomerContact();
        // Unlike the references built from the cache, the salesperson reference is always created,
        // even when the order holds no salesman id or name.
        this.salesperson = new ReferenceObjectRest(soFpo.getSalesmanId(), soFpo.getSalesman());
        this.deliverTo = soFpo.getShipToName();
        this.revisionNumber = soFpo.getRevisionNum();
        this.lastModified = new LastModifiedRest(soFpo.getUsername(), soFpo.getDateLastModified());
        this.dateCreated = soFpo.getDateCreated();
        this.dateRevision = soFpo.getDateRevision();
        // The scheduled date is taken from the order's first-ship date.
        this.dateScheduled = soFpo.getDateFirstShip();
        this.dateCompleted = soFpo.getDateCompleted();
        this.dateExpired = soFpo.getDateExpired();

        int taxRateId = soFpo.getTaxRateId();
        // The tax rate is set only for a positive id found in the TAX cache; otherwise it stays
        // null. The rate value comes from that cache entry, while the name comes from the order itself.
        final TaxRateSearch taxRateSearch = CacheListType.TAX.getFbData(taxRateId);
        if (taxRateId > 0 && taxRateSearch != null) {
            this.taxRate = new ReferenceObjectTaxRest(taxRateId,
                    soFpo.getTaxRateName(),
                    taxRateSearch.getRate());
        }
        // Tax comes from the order, while totalPrice on the next line comes from the constructor
        // argument.
        this.totalTax = soFpo.getTotalTax();
        this.totalPrice = totalPrice;
        this.mcTotalTax = mcTotalTax;
        this.mcTotalPrice = mcTotalPrice;
        this.totalIncludesTax = soFpo.isTotalIncludesTax();

        this.locationGroup = locationGroupRef;
        this.note = soFpo.getNote();
        this.url = soFpo.getUrl();

        CurrencyFpo currencyFpo = CacheListType.CURRENCY.getFbData(soFpo.getCurrencyId());
        if (currencyFpo != null) {
            // The currency reference pairs the cached currency entry with the exchange rate stored
            // on this order.
            this.currency = new ReferenceObjectCurrencyRest(currencyFpo, soFpo.getCurrencyRate());
        }

        this.email = soFpo.getEmail();
        this.phone = soFpo.getPhone();

        // States are shown by their code and countries by their name. The address is built even
        // when both lookups miss; it then holds null for state and country while the name, street,
        // city and zip are still copied.
        String shipToState = null;
        String shipToCountry = null;
        CountryFpo countryFpo = CacheListType.COUNTRY.getFbData(soFpo.getShipToCountryId());
        if (countryFpo != null) {
            shipToCountry = countryFpo.getName();
        }
        StateFpo stateFpo = CacheListType.STATE.getFbData(soFpo.getShipToStateId());
        if (stateFpo != null) {
            shipToState = stateFpo.getCode();
        }
        this.shipToAddress = new OrderAddressRest(
                soFpo.getShipToName(),
                soFpo.getShipToAddress(),
                soFpo.getShipToCity(),
                shipToState,
                soFpo.getShipToZip(),
                shipToCountry);

        String billToState = null;
        String billToCountry = null;
        // Both lookup variables are assigned again without any condition, so a billing lookup that
        // misses gives null here and never reuses the shipping result.
        countryFpo = CacheListType.COUNTRY.getFbData(soFpo.getBillToCountryId());
        if (countryFpo != null) {
            billToCountry = countryFpo.getName();
        }
        stateFpo = CacheListType.STATE.getFbData(soFpo.getBillToStateId());
        if (stateFpo != null) {
            billToState = stateFpo.getCode();
        }
        this.billToAddress = new OrderAddressRest(
                soFpo.getBillToName(),
                soFpo.getBillToAddress(),
                soFpo.getBillToCity(),
                billToState,
                soFpo.getBillToZip(),
                billToCountry);

        // The first pass builds every item before any nesting happens, so the second pass can find
        // a parent whether it comes before or after its children in the list. The LinkedHashMap
        // keeps insertion order, and if two pairs share an item id, the object built later
        // replaces the earlier one.
        Map<Integer, SalesOrderItemRest> restItemsById = new LinkedHashMap<>();
        for (Pair<SalesOrderItemFpo, Integer> pair : soItemFpoList) {
            SalesOrderItemFpo soItemFpo = pair.getLeft();
            restItemsById.put(soItemFpo.getId(),
                    new SalesOrderItemRest(soItemFpo, this.totalIncludesTax, soFpo.getCurrencyRate()));
        }

        // Items whose parent kit item is known are nested under it; all others are top-level
        this.soItemList = new ArrayList<>();
        // This pass walks the input list rather than the map, so top-level items and each parent's
        // kit items keep their input order. For example, pairs (10,0), (11,10), (12,10), (13,0)
        // give soItemList [10, 13], and item 10 holds kit items [11, 12].
        for (Pair<SalesOrderItemFpo, Integer> pair : soItemFpoList) {
            SalesOrderItemRest restItem = restItemsById.get(pair.getLeft().getId());

            int parentKitSoItemId = pair.getRight();
            // Zero or a negative id skips the lookup. A positive id that matches no item in this
            // list also gives null, and that child is then listed at the top level instead of
            // being dropped.
            SalesOrderItemRest parentRest = parentKitSoItemId > 0 ? restItemsById.get(parentKitSoItemId) : null;

            // Because a parent is found through the map no matter how deep it sits, a kit item can
            // itself hold kit items, which lets the nesting go more than one level down.
            if (parentRest != null) {
                parentRest.getKitItems().add(restItem);
            } else {
                this.soItemList.add(restItem);
            }
        }

        // One CustomFieldRest is built for each map entry, in the map's own iteration order; an
        // empty map gives an empty list rather than null.
        this.customFieldList = new ArrayList<>();
        soFpo.getCustomFieldMap()
                .forEach((id, customField) -> customFieldList.add(new CustomFieldRest(id, customField)));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public ReferenceObjectRest getQbClass() {
        return qbClass;
    }

    public void setQbClass(ReferenceObjectRest qbClass) {
        this.qbClass = qbClass;
    }

    public CarrierRest getCarrier() {
        return carrier;
    }

    public void setCarrier(CarrierRest carrier) {
        this.carrier = carrier;
    }

    public String getFobPointName() {
        return fobPointName;
    }

    public void setFobPointName(String fobPointName) {
        this.fobPointName = fobPointName;
    }

    public ReferenceObjectRest getPaymentTerms() {
        return paymentTerms;
    }

    public void setPaymentTerms(ReferenceObjectRest paymentTerms) {
        this.paymentTerms = paymentTerms;
    }

    public String getShipTermsName() {
        return shipTermsName;
    }

    public void setShipTermsName(String shipTermsName) {
        this.shipTermsName = shipTermsName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public ReferenceObjectRest getCustomer() {
        return customer;
    }

    public void setCustomer(ReferenceObjectRest customer) {
        this.customer = customer;
    }

    public String getVendorPoNumber() {
        return vendorPoNumber;
    }

    public void setVendorPoNumber(String vendorPoNumber) {
        this.vendorPoNumber = vendorPoNumber;
    }

    public String getCustomerPoNumber() {
        return customerPoNumber;
    }

    public void setCustomerPoNumber(String customerPoNumber) {
        this.customerPoNumber = customerPoNumber;
    }

    public String getCustomerContact() {
        return customerContact;
    }

    public void setCustomerContact(String customerContact) {
        this.customerContact = customerContact;
    }

    public ReferenceObjectRest getSalesperson() {
        return salesperson;
    }

    public void setSalesperson(ReferenceObjectRest salesperson) {
        this.salesperson = salesperson;
    }

    public String getDeliverTo() {
        return deliverTo;
    }

    public void setDeliverTo(String deliverTo) {
        this.deliverTo = deliverTo;
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(int revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public LastModifiedRest getLastModified() {
        return lastModified;
    }

    public void setLastModified(LastModifiedRest lastModified) {
        this.lastModified = lastModified;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateRevision() {
        return dateRevision;
    }

    public void setDateRevision(Date dateRevision) {
        this.dateRevision = dateRevision;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    public Date getDateCompleted() {
        return dateCompleted;
    }

    public void setDateCompleted(Date dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    public Date getDateExpired() {
        return dateExpired;
    }

    public void setDateExpired(Date dateExpired) {
        this.dateExpired = dateExpired;
    }

    public ReferenceObjectTaxRest getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(ReferenceObjectTaxRest taxRate) {
        this.taxRate = taxRate;
    }

    public Money getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(Money totalTax) {
        this.totalTax = totalTax;
    }

    public Money getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Money totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Money getMcTotalTax() {
        return mcTotalTax;
    }

    public void setMcTotalTax(Money mcTotalTax) {
        this.mcTotalTax = mcTotalTax;
    }

    public Money getMcTotalPrice() {
        return mcTotalPrice;
    }

    public void setMcTotalPrice(Money mcTotalPrice) {
        this.mcTotalPrice = mcTotalPrice;
    }

    public boolean isTotalIncludesTax() {
        return totalIncludesTax;
    }

    public void setTotalIncludesTax(boolean totalIncludesTax) {
        this.totalIncludesTax = totalIncludesTax;
    }

    public ReferenceObjectRest getLocationGroup() {
        return locationGroup;
    }

    public void setLocationGroup(ReferenceObjectRest locationGroup) {
        this.locationGroup = locationGroup;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ReferenceObjectCurrencyRest getCurrency() {
        return currency;
    }

    public void setCurrency(ReferenceObjectCurrencyRest currency) {
        this.currency = currency;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public OrderAddressRest getShipToAddress() {
        return shipToAddress;
    }

    public void setShipToAddress(OrderAddressRest shipToAddress) {
        this.shipToAddress = shipToAddress;
    }

    public OrderAddressRest getBillToAddress() {
        return billToAddress;
    }

    public void setBillToAddress(OrderAddressRest billToAddress) {
        this.billToAddress = billToAddress;
    }

    public List<SalesOrderItemRest> getSoItemList() {
        return soItemList;
    }

    /**
     * This setter accepts null, and unlike getCustomFieldList, getSoItemList does nothing to
     * replace a null value.
     */
    public void setSoItemList(List<SalesOrderItemRest> soItemList) {
        this.soItemList = soItemList;
    }

    /**
     * Creates an empty list the first time it finds null, so callers never get null back. It
     * returns the field itself, not a copy, so adding to the returned list changes this object.
     */
    public List<CustomFieldRest> getCustomFieldList() {
        if (customFieldList == null) {
            customFieldList = new ArrayList<>();
        }
        return customFieldList;
    }

    /**
     * Setting null is allowed; the next call to getCustomFieldList puts a new empty list in its
     * place.
     */
    public void setCustomFieldList(List<CustomFieldRest> customFieldList) {
        this.customFieldList = customFieldList;
    }
}
