/*
 * Builds the JSON view of a purchase order from a PurchaseOrderFpo, its line items and totals that
 * the caller supplies. The main constructor copies plain values from the order and looks up each
 * referenced id (class, carrier, service, FOB point, terms, vendor, issuing user, tax rate,
 * currency, country, state) in a CacheListType cache. A hit becomes a name or a reference object,
 * and a miss leaves that field null. Line items are converted one at a time into
 * PurchaseOrderItemRest, and custom fields are copied from the order's map into a list. The no-arg
 * constructor and the setters let the object be filled field by field instead.
 */
package com.dortevia.rest.data.purchaseOrder;

import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.TaxRateSearch;
import com.dortevia.fbdata.accounting.QBClassSearch;
import com.dortevia.fbdata.accounts.CountryFpo;
import com.dortevia.fbdata.accounts.StateFpo;
import com.dortevia.fbdata.purchases.VendorSearch;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.setup.CarrierSearch;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.setup.PaymentTermsFpo;
import com.dortevia.fbdata.setup.ShipTermFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.shipping.CarrierServiceFpo;
import com.dortevia.fbdata.shipping.FobPointFpo;
import com.dortevia.rest.data.address.OrderAddressRest;
import com.dortevia.rest.data.carrier.CarrierRest;
import com.dortevia.rest.data.common.LastModifiedRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.currency.ReferenceObjectCurrencyRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.dortevia.rest.data.tax.ReferenceObjectTaxRest;
import com.dortevia.sdk.constants.POStatusConst;
import com.dortevia.sdk.constants.POTypeConst;
import com.dortevia.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Fields keep their Java names in JSON except where a JsonProperty annotation gives another name.
 */
public class PurchaseOrderRest {

    private int id;
    private String number;
    /**
     * Holds the status name from POStatusConst, not the numeric status id, and is serialized as
     * "status"; it stays null when the id matches no constant.
     */
    @JsonProperty("status")
    private String statusName;
    /**
     * The JSON name "class" is a Java reserved word, so the field needs a different name plus this
     * annotation.
     */
    @JsonProperty("class")
    private ReferenceObjectRest qbClass;
    /**
     * When the carrier is found, it also carries the service id and name if the service is found
     * too.
     */
    private CarrierRest carrier;
    /**
     * Only the FOB point name is kept; the id from the order is not stored.
     */
    private String fobPointName;
    private ReferenceObjectRest paymentTerms;
    /**
     * Like fobPointName, this keeps only the cached name and is serialized as "shipTerms".
     */
    @JsonProperty("shipTerms")
    private String shipTermsName;
    @JsonProperty("type")
    private String typeName;
    private ReferenceObjectRest vendor;
    private String vendorSoNumber;
    private String customerSoNumber;
    private String vendorContact;
    private ReferenceObjectRest buyer;
    private String deliverTo;
    /**
     * As a primitive, it reads 0 on an object made with the no-arg constructor.
     */
    private int revisionNumber;
    private LastModifiedRest lastModified;
    /**
     * Reuses LastModifiedRest to pair the issuing user's name with the issue date rather than a
     * modification date.
     */
    private LastModifiedRest issuedByUser;
    private Date dateCreated;
    private Date dateConfirmed;
    private Date dateRevision;
    /**
     * Filled from the order's first-ship date.
     */
    private Date dateScheduled;
    private Date dateCompleted;
    private ReferenceObjectTaxRest taxRate;
    private Money totalTax;
    /**
     * totalCost and both mc totals come from constructor arguments, while totalTax is read from
     * the order itself.
     */
    private Money totalCost;
    private Money mcTotalTax;
    private Money mcTotalCost;
    private boolean totalIncludesTax;
    /**
     * Supplied by the caller rather than looked up here.
     */
    private ReferenceObjectRest locationGroup;
    private String note;
    private String url;
    private ReferenceObjectCurrencyRest currency;
    private String email;
    private String phone;
    private OrderAddressRest shipToAddress;
    private OrderAddressRest remitToAddress;

    /**
     * Serialized as "poItems"; unlike customFieldList, its getter can return null on an object
     * built with the no-arg constructor.
     */
    @JsonProperty("poItems")
    private List<PurchaseOrderItemRest> poItemList;

    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;

    /**
     * Leaves every object field null, every int 0 and totalIncludesTax false.
     */
    public PurchaseOrderRest() {}

    /**
     * Requires non-null poFpo and poItemFpoList; poFpo.getCustomFieldMap() is also iterated with
     * no null check. The Money arguments are stored exactly as passed.
     */
    public PurchaseOrderRest(PurchaseOrderFpo poFpo,
                             List<PurchaseOrderItemFpo> poItemFpoList,
                             ReferenceObjectRest locationGroup,
                             Money totalCost,
                             Money mcTotalCost,
                             Money mcTotalTax) {
        this.id = poFpo.getId();
        this.number = poFpo.getNum();
        // A status id with no matching constant leaves statusName null rather than failing.
        POStatusConst statusConst = POStatusConst.getConstant(poFpo.getStatusId());
        if(statusConst != null){
            this.statusName = statusConst.getName();
        }
        QBClassSearch qbClassSearch = CacheListType.QB_CLASS.getFbData(poFpo.getQbClassId());
        if(qbClassSearch != null){
            // Pairs the id from the order with the cached full name rather than a short name.
            this.qbClass = new ReferenceObjectRest(poFpo.getQbClassId(), qbClassSearch.getFullName());
        }
        CarrierSearch carrierSearch = CacheListType.CARRIER.getFbData(poFpo.getCarrierId());
        if(carrierSearch != null){
            this.carrier = new CarrierRest(poFpo.getCarrierId(), carrierSearch.getName());
            // The service lookup runs only inside the carrier hit, so a known service on an order
            // whose carrier is not cached is dropped along with the carrier.
            CarrierServiceFpo carrierService = CacheListType.CARRIER_SERVICE.getFbData(poFpo.getCarrierServiceId());
            if(carrierService != null){
                this.carrier.setServiceId(carrierService.getId());
                this.carrier.setServiceName(carrierService.getName());
            }
        }
        FobPointFpo fobPointFpo = CacheListType.FOB_POINT.getFbData(poFpo.getFobPointId());
        if(fobPointFpo != null){
            this.fobPointName = fobPointFpo.getName();
        }
        PaymentTermsFpo paymentTermsFpo = CacheListType.PAYMENT_TERM.getFbData(poFpo.getPaymentTermsId());
        if(paymentTermsFpo != null){
            this.paymentTerms = new ReferenceObjectRest(poFpo.getPaymentTermsId(), paymentTermsFpo.getName());
        }
        ShipTermFpo shipTermFpo = CacheListType.SHIPPING_TERMS.getFbData(poFpo.getShipTermsId());
        if(shipTermFpo != null){
            this.shipTermsName = shipTermFpo.getName();
        }
        // The type, like the status, comes from a constant table rather than a cache, and is
        // serialized as "type".
        POTypeConst poType = POTypeConst.getConstant(poFpo.getTypeId());
        if(poType != null){
            this.typeName = poType.getName();
        }
        VendorSearch vendorSearch = CacheListType.VENDOR.getFbData(poFpo.getVendorId());
        if(vendorSearch != null){
            this.vendor = new ReferenceObjectRest(poFpo.getVendorId(), vendorSearch.getName());
        }
        this.vendorSoNumber = poFpo.getVendorSO();
        this.customerSoNumber = poFpo.getCustomerSO();
        this.vendorContact = poFpo.getVendorContact();
        // Built with no cache lookup and no null check, so buyer is never null here even if the
        // order has no buyer; both parts come straight from the order.
        this.buyer = new ReferenceObjectRest(poFpo.getBuyerId(), poFpo.getBuyer());
        this.deliverTo = poFpo.getDeliverTo();
        this.revisionNumber = poFpo.getRevisionNum();
        // Always built, pairing the order's username with its last-modified date.
        this.lastModified = new LastModifiedRest(poFpo.getUsername(), poFpo.getDateLastModified());
        SysUserFpo issuedByUser = CacheListType.USER.getFbData(poFpo.getIssuedByUserId());
        if(issuedByUser != null){
            // Takes the user name from the USER cache, so an issue date with an uncached user id
            // is lost and issuedByUser stays null.
            this.issuedByUser = new LastModifiedRest(issuedByUser.getUserName(), poFpo.getDateIssued());
        }
        this.dateCreated = poFpo.getDateCreated();
        this.dateConfirmed = poFpo.getDateConfirmed();
        this.dateRevision = poFpo.getDateRevision();
        this.dateScheduled = poFpo.getDateFirstShip();
        this.dateCompleted = poFpo.getDateCompleted();
        int taxRateId = poFpo.getTaxRateId();
        // The tax rate is filled only when PropertyUtil.isUs() is false and the id is positive. A
        // zero or negative id, or a US setting, leaves taxRate null; so does an id not in the TAX
        // cache, as with the other lookups.
        TaxRateSearch taxRateSearch = CacheListType.TAX.getFbData(taxRateId);
        if(!PropertyUtil.isUs() && taxRateId > 0 && taxRateSearch != null) {
            // The tax name comes from the order while the rate comes from the cached
            // TaxRateSearch.
            this.taxRate = new ReferenceObjectTaxRest(taxRateId, poFpo.getTaxRateName(),
                                    taxRateSearch.getRate());
        }
        this.totalTax = poFpo.getTotalTax();
        this.totalCost = totalCost;
        this.mcTotalTax = mcTotalTax;
        this.mcTotalCost = mcTotalCost;
        // This must be set before the item stream below, whose lambda reads this field; moved
        // after it, every item would receive false.
        this.totalIncludesTax = poFpo.isTotalIncludesTax();
        this.locationGroup = locationGroup;
        this.note = poFpo.getNote();
        this.url = poFpo.getUrl();
        CurrencyFpo currencyFpo = CacheListType.CURRENCY.getFbData(poFpo.getCurrencyId());
        if(currencyFpo != null) {
            // Receives the whole cached currency together with the order's own exchange rate.
            this.currency = new ReferenceObjectCurrencyRest(currencyFpo, poFpo.getCurrencyRate());
        }
        this.email = poFpo.getEmail();
        this.phone = poFpo.getPhone();
        // State and country start null so that a cache miss leaves that part of the address empty
        // while the rest is still filled.
        String shipToState = null;
        String shipToCountry = null;
        CountryFpo countryFpo = CacheListType.COUNTRY.getFbData(poFpo.getShipToCountryId());
        if(countryFpo != null){
            // The country contributes its name, while the state below contributes its code.
            shipToCountry = countryFpo.getName();
        }
        // The ship-to state is looked up by its own id, independently of the country lookup.
        StateFpo stateFpo = CacheListType.STATE.getFbData(poFpo.getShipToStateId());
        if(stateFpo != null){
            shipToState = stateFpo.getCode();
        }
        this.shipToAddress = new OrderAddressRest(poFpo.getShipToName(), poFpo.getShipToAddress(), poFpo.getShipToCity(), shipToState,
                poFpo.getShipToZip(), shipToCountry);
        String remitToState = null;
        String remitToCountry = null;
        // Reuses countryFpo and stateFpo from the ship-to lookups; both are reassigned before use,
        // so no ship-to value leaks into the remit address.
        countryFpo = CacheListType.COUNTRY.getFbData(poFpo.getRemitCountryId());
        if(countryFpo != null){
            remitToCountry = countryFpo.getName();
        }
        stateFpo = CacheListType.STATE.getFbData(poFpo.getRemitStateId());
        if(stateFpo != null){
            remitToState = stateFpo.getCode();
        }
        // Built even when every remit part is null, so remitToAddress itself is never null after
        // this constructor.
        this.remitToAddress = new OrderAddressRest(poFpo.getRemitToName(), poFpo.getRemitAddress(), poFpo.getRemitCity(), remitToState,
                poFpo.getRemitZip(), remitToCountry);

        // Keeps the order of poItemFpoList; an empty list gives an empty poItemList.
        this.poItemList = poItemFpoList.stream()
                .map(poItemFpo -> new PurchaseOrderItemRest(poItemFpo, totalIncludesTax))
                .collect(Collectors.toList());
        // A fresh list is always created here, so the constructor never leaves customFieldList
        // null.
        this.customFieldList = new ArrayList<>();
        // Each map key becomes the custom field id; list order follows the map's iteration order.
        poFpo.getCustomFieldMap().forEach((id, customField) -> customFieldList.add(new CustomFieldRest(id, customField)));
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

    public ReferenceObjectRest getVendor() {
        return vendor;
    }

    public void setVendor(ReferenceObjectRest vendor) {
        this.vendor = vendor;
    }

    public String getVendorSoNumber() {
        return vendorSoNumber;
    }

    public void setVendorSoNumber(String vendorSoNumber) {
        this.vendorSoNumber = vendorSoNumber;
    }

    public String getCustomerSoNumber() {
        return customerSoNumber;
    }

    public void setCustomerSoNumber(String customerSoNumber) {
        this.customerSoNumber = customerSoNumber;
    }

    public String getVendorContact() {
        return vendorContact;
    }

    public void setVendorContact(String vendorContact) {
        this.vendorContact = vendorContact;
    }

    public ReferenceObjectRest getBuyer() {
        return buyer;
    }

    public void setBuyer(ReferenceObjectRest buyer) {
        this.buyer = buyer;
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

    public LastModifiedRest getIssuedByUser() {
        return issuedByUser;
    }

    public void setIssuedByUser(LastModifiedRest issuedByUser) {
        this.issuedByUser = issuedByUser;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateConfirmed() {
        return dateConfirmed;
    }

    public void setDateConfirmed(Date dateConfirmed) {
        this.dateConfirmed = dateConfirmed;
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

    public Money getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(Money totalCost) {
        this.totalCost = totalCost;
    }

    public Money getMcTotalTax() {
        return mcTotalTax;
    }

    public void setMcTotalTax(Money mcTotalTax) {
        this.mcTotalTax = mcTotalTax;
    }

    public Money getMcTotalCost() {
        return mcTotalCost;
    }

    public void setMcTotalCost(Money mcTotalCost) {
        this.mcTotalCost = mcTotalCost;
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

    public OrderAddressRest getRemitToAddress() {
        return remitToAddress;
    }

    public void setRemitToAddress(OrderAddressRest remitToAddress) {
        this.remitToAddress = remitToAddress;
    }

    public List<PurchaseOrderItemRest> getPoItemList() {
        return poItemList;
    }

    public void setPoItemList(List<PurchaseOrderItemRest> poItemList) {
        this.poItemList = poItemList;
    }

    /**
     * Creates and stores an empty list on first call when the field is null, so callers can add to
     * the returned list and the additions stay on this object.
     */
    public List<CustomFieldRest> getCustomFieldList() {
        if(customFieldList == null){
            customFieldList = new ArrayList<>();
        }
        return customFieldList;
    }

    /**
     * A null set here is replaced by a new empty list on the next getCustomFieldList call.
     */
    public void setCustomFieldList(List<CustomFieldRest> customFieldList) {
        this.customFieldList = customFieldList;
    }
}
