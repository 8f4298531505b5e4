/*
 * Manages purchase orders and their lines, and keeps each issued order's receipt in step with
 * them. A new order starts as Bid Request. While it is Bid Request or Issued it can be edited, and
 * header and line references are resolved against cached lists by id or by name. Issuing moves the
 * lines to Issued and builds a receipt; later edits refill that receipt, unissuing deletes it, and
 * closing short or voiding is passed on to the receiving logic. Unissue, void and line removal are
 * refused once anything was received. Searches filter all orders in memory, and memo calls first
 * check that the order exists.
 */
package com.evnt.eve.modules.logic.purchasing;

import com.dortevia.fbdata.TaxRateSearch;
import com.dortevia.fbdata.accounting.QBClassSearch;
import com.dortevia.fbdata.accounts.CountryFpo;
import com.dortevia.fbdata.accounts.StateFpo;
import com.dortevia.fbdata.inventory.PartSearchImpl;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.purchases.VendorSearch;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.CustomerSearchImpl;
import com.dortevia.fbdata.setup.CarrierSearch;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbdata.setup.PaymentTermsFpo;
import com.dortevia.fbdata.setup.ShipTermFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.shipping.CarrierServiceFpo;
import com.dortevia.fbdata.shipping.FobPointFpo;
import com.dortevia.fbo.receiving.Receipt;
import com.dortevia.fbo.receiving.ReceiveItem;
import com.dortevia.rest.data.address.OrderAddressRest;
import com.dortevia.rest.data.common.NextOrderNumberRest;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.purchaseOrder.PurchaseOrderItemRest;
import com.dortevia.rest.data.purchaseOrder.PurchaseOrderRest;
import com.dortevia.rest.data.purchaseOrder.PurchaseOrderSearchParamsRest;
import com.dortevia.rest.data.purchaseOrder.PurchaseOrderSearchRest;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.POItemStatusConst;
import com.dortevia.sdk.constants.POItemTypeConst;
import com.dortevia.sdk.constants.POStatusConst;
import com.dortevia.sdk.constants.POTypeConst;
import com.dortevia.sdk.constants.ReceiptItemTypeConst;
import com.dortevia.sdk.constants.ReceiptTypeConst;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.EveMemoModule;
import com.evnt.eve.modules.logic.general.LogicOrderNumber;
import com.evnt.eve.modules.logic.inventory.OpenOrderLines;
import com.evnt.eve.modules.logic.receiving.LogicReceiving;
import com.evnt.eve.repository.PurchaseOrderFpoRepository;
import com.evnt.eve.repository.PurchaseOrderItemFpoRepository;
import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.evnt.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Purchase orders: a Bid Request is changed freely; issuing it creates its receipt, which follows
 * the order's lines until the order is closed short or voided.
 */
@Service
public class LogicPurchaseOrder implements OpenOrderLines {
    /**
     * Record type used both for order numbers and for the order's memos.
     */
    private static final String RECORD_TYPE = "PO";

    private final PurchaseOrderFpoRepository poRepository;
    private final PurchaseOrderItemFpoRepository poItemRepository;
    private final LogicReceiving logicReceiving;
    private final LogicOrderNumber logicOrderNumber;
    private final EveMemoModule eveMemoModule;

    public LogicPurchaseOrder(PurchaseOrderFpoRepository poRepository, PurchaseOrderItemFpoRepository poItemRepository,
                              LogicReceiving logicReceiving, LogicOrderNumber logicOrderNumber, EveMemoModule eveMemoModule) {
        this.poRepository = poRepository;
        this.poItemRepository = poItemRepository;
        this.logicReceiving = logicReceiving;
        this.logicOrderNumber = logicOrderNumber;
        this.eveMemoModule = eveMemoModule;
    }

    @Override
    public boolean usesPart(int partId) {
        // A part counts as in use while any line for it is Bid Request or Issued; closed short and
        // void lines do not count.
        return poItemRepository.existsByPartIdAndStatusIdIn(partId,
                List.of(POItemStatusConst.BID_REQUEST.getId(), POItemStatusConst.ISSUED.getId()));
    }

    @Transactional(readOnly = true)
    public SearchResultsRest<PurchaseOrderSearchRest> getPoSearchListRest(PurchaseOrderSearchParamsRest params) {
        // Lines are loaded and grouped by order only when a part or customer filter needs them;
        // otherwise the map stays empty, and those filters are skipped before they reach it.
        Map<Integer, List<PurchaseOrderItemFpo>> itemsByPo = params.isByPartInfo() || !Util.isEmpty(params.getCustomerName())
                ? poItemRepository.findAll().stream().collect(Collectors.groupingBy(PurchaseOrderItemFpo::getPoId))
                : Map.of();
        List<PurchaseOrderSearchRest> rows = poRepository.findAll().stream()
                .filter(po -> Util.containsIgnoreCase(po.getNum(), params.getPoNumber()))
                .filter(po -> equalsName(params.getPoType(), POTypeConst.getConstant(po.getTypeId()), POTypeConst::getName))
                .filter(po -> equalsName(params.getStatus(), POStatusConst.getConstant(po.getStatusId()), POStatusConst::getName))
                .filter(po -> Util.containsIgnoreCase(po.getVendorSO(), params.getVendorSoNumber()))
                .filter(po -> Util.containsIgnoreCase(po.getCustomerSO(), params.getCustomerSoNumber()))
                .filter(po -> Util.containsIgnoreCase(vendorName(po), params.getVendorName()))
                .filter(po -> Util.containsIgnoreCase(po.getRemitToName(), params.getRemitTo()))
                .filter(po -> Util.containsIgnoreCase(po.getShipToName(), params.getShipTo()))
                .filter(po -> params.getLocationGroupId() == 0 || po.getLocationGroupId() == params.getLocationGroupId())
                .filter(po -> params.getBuyerId() == 0 || po.getBuyerId() == params.getBuyerId())
                .filter(po -> inRange(po.getDateIssued(), params.getIssuedFrom(), params.getIssuedTo()))
                .filter(po -> inRange(po.getDateCompleted(), params.getFulfilledFrom(), params.getFulfilledTo()))
                .filter(po -> Util.matchesCustomFields(po.getCustomFieldMap(), params.getCustomFieldList()))
                .filter(po -> !params.isByPartInfo() || anyItem(itemsByPo, po, item -> Util.containsIgnoreCase(item.getPartNum(), params.getPartNumber())
                        && Util.containsIgnoreCase(item.getDescription(), params.getPartDescription())
                        && (Util.containsIgnoreCase(item.getPartNum(), params.getPartDetails()) || Util.containsIgnoreCase(item.getDescription(), params.getPartDetails()))
                        && Util.containsIgnoreCase(item.getVendorPartNum(), params.getVendorPartNumber())))
                .filter(po -> Util.isEmpty(params.getCustomerName()) || anyItem(itemsByPo, po, item -> Util.containsIgnoreCase(customerName(item), params.getCustomerName())))
                .map(po -> new PurchaseOrderSearchRest(po.getId(), po.getNum(), POStatusConst.getConstant(po.getStatusId()).getName(),
                        POTypeConst.getConstant(po.getTypeId()).getName(), vendorName(po), po.getVendorSO(), po.getCustomerSO(),
                        locationGroupName(po.getLocationGroupId()), po.getDateIssued(), po.getDateCompleted()))
                .toList();
        return new SearchResultsRest<>(rows, params);
    }

    @Transactional(readOnly = true)
    public PurchaseOrderRest getPurchaseOrderFpoRest(int id) throws FBRestException {
        return toRest(findPo(id));
    }

    public NextOrderNumberRest getNextPurchaseOrderNumberRest() {
        // Only looks at the next number for this record type; no order is saved here.
        return new NextOrderNumberRest(logicOrderNumber.peekNext(RECORD_TYPE, poRepository::existsByNum));
    }

    @Transactional(rollbackFor = Exception.class)
    public PurchaseOrderRest createPurchaseOrderRest(PurchaseOrderRest poRest) throws FBRestException {
        PurchaseOrderFpo po = new PurchaseOrderFpo();
        // A new order always starts as Bid Request.
        po.setStatusId(POStatusConst.BID_REQUEST.getId());
        po.setDateCreated(new Date());
        // The header goes first because applyItem prices lines with the order's currency rate and
        // defaults their tax rate from the order's.
        applyHeader(po, poRest);
        // The requested number is passed to take along with the existence check on purchase order
        // numbers.
        po.setNum(logicOrderNumber.take(RECORD_TYPE, poRest.getNumber(), poRepository::existsByNum));
        // The order is saved before its lines so that new lines can take its id.
        po = poRepository.save(po);
        // A missing line list creates an order with no lines; saveItems still sets its total tax,
        // to zero.
        saveItems(po, poRest.getPoItemList() == null ? List.of() : poRest.getPoItemList());
        return toRest(po);
    }

    /**
     * Changes the header and, when lines are given, the lines: a line with an id changes that open
     * line, one without is added, and an open line left out is removed. An issued order's receipt
     * follows its lines.
     */
    @Transactional(rollbackFor = Exception.class)
    public PurchaseOrderRest updatePoRest(int id, PurchaseOrderRest poRest) throws FBRestException {
        PurchaseOrderFpo po = findPo(id);
        // Only Bid Request and Issued orders can be changed; any other status gets a 400.
        requireStatus(po, "changed", POStatusConst.BID_REQUEST, POStatusConst.ISSUED);
        applyHeader(po, poRest);
        // A number is drawn again only when a different, non-empty one is given; an empty one
        // keeps the current number.
        if (!Util.isEmpty(poRest.getNumber()) && !poRest.getNumber().equals(po.getNum())) {
            po.setNum(logicOrderNumber.take(RECORD_TYPE, poRest.getNumber(), poRepository::existsByNum));
        }
        po = poRepository.save(po);
        // A null line list leaves the lines alone, while an empty list removes every open line.
        if (poRest.getPoItemList() != null) {
            saveItems(po, poRest.getPoItemList());
        }
        // For an issued order, the existing receipt is refilled from the lines as now stored, so
        // added, changed and removed lines all reach it.
        if (po.getStatusId() == POStatusConst.ISSUED.getId()) {
            logicReceiving.saveReceipt(fillReceipt(logicReceiving.getOrderReceipt(OrderTypeConst.PO, id), po, items(id)));
        }
        return toRest(po);
    }

    @Transactional(rollbackFor = Exception.class)
    public PurchaseOrderRest issuePoRest(int id) throws FBRestException {
        PurchaseOrderFpo po = findPo(id);
        requireStatus(po, "issued", POStatusConst.BID_REQUEST);
        List<PurchaseOrderItemFpo> items = items(id);
        // Only Bid Request lines move to Issued; the same list then builds the receipt, in which
        // only open part lines get receipt lines.
        setItemStatus(items, POItemStatusConst.BID_REQUEST, POItemStatusConst.ISSUED);
        po.setStatusId(POStatusConst.ISSUED.getId());
        // The issuing user comes from the memo module's session.
        po.setIssuedByUserId(eveMemoModule.getSession().getUserID());
        po.setDateIssued(new Date());
        poRepository.save(po);
        logicReceiving.saveReceipt(fillReceipt(new Receipt(), po, items));
        return toRest(po);
    }

    @Transactional(rollbackFor = Exception.class)
    public PurchaseOrderRest unissuePoRest(int id) throws FBRestException {
        PurchaseOrderFpo po = findPo(id);
        requireStatus(po, "unissued", POStatusConst.ISSUED);
        List<PurchaseOrderItemFpo> items = items(id);
        // Any received quantity blocks unissuing, since the receipt is deleted below.
        requireNothingReceived(items, "unissued");
        // Issued lines go back to Bid Request; closed short and void lines keep their status.
        setItemStatus(items, POItemStatusConst.ISSUED, POItemStatusConst.BID_REQUEST);
        po.setStatusId(POStatusConst.BID_REQUEST.getId());
        po.setIssuedByUserId(0);
        po.setDateIssued(null);
        poRepository.save(po);
        logicReceiving.deleteReceipt(OrderTypeConst.PO, id);
        return toRest(po);
    }

    @Transactional(rollbackFor = Exception.class)
    public PurchaseOrderRest closeShortRest(int id) throws FBRestException {
        PurchaseOrderFpo po = findPo(id);
        requireStatus(po, "closed short", POStatusConst.ISSUED);
        // Only open lines are closed; even with none left, closeShort still closes the order.
        List<PurchaseOrderItemFpo> openItems = items(id).stream().filter(LogicPurchaseOrder::isOpen).toList();
        closeShort(po, openItems);
        return toRest(po);
    }

    @Transactional(rollbackFor = Exception.class)
    public PurchaseOrderRest closeShortPoItemRest(int poId, int poItemId) throws FBRestException {
        PurchaseOrderFpo po = findPo(poId);
        // The line must belong to this order. This is checked before the order's status, so a
        // foreign line gives a 404 even on an order that is not issued.
        PurchaseOrderItemFpo item = poItemRepository.findById(poItemId).filter(found -> found.getPoId() == poId)
                .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Line " + poItemId + " of purchase order " + poId + " not found."));
        requireStatus(po, "closed short", POStatusConst.ISSUED);
        if (!isOpen(item)) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "Line " + item.getPoLineItem() + " is not open.");
        }
        closeShort(po, List.of(item));
        return toRest(po);
    }

    @Transactional(rollbackFor = Exception.class)
    public PurchaseOrderRest voidPoRest(int id) throws FBRestException {
        PurchaseOrderFpo po = findPo(id);
        requireStatus(po, "voided", POStatusConst.BID_REQUEST, POStatusConst.ISSUED);
        List<PurchaseOrderItemFpo> items = items(id);
        // Nothing may have been received; after that check every line, whatever its status,
        // becomes void.
        requireNothingReceived(items, "voided");
        items.forEach(item -> item.setStatusId(POItemStatusConst.VOID.getId()));
        poItemRepository.saveAll(items);
        po.setStatusId(POStatusConst.VOID.getId());
        poRepository.save(po);
        logicReceiving.voidReceipt(OrderTypeConst.PO, id);
        return toRest(po);
    }

    @Transactional(rollbackFor = Exception.class)
    public void deletePoRest(int id) throws FBRestException {
        PurchaseOrderFpo po = findPo(id);
        // Only Bid Request orders can be deleted, and their lines are deleted before the order.
        requireStatus(po, "deleted", POStatusConst.BID_REQUEST);
        poItemRepository.deleteAll(items(id));
        poRepository.delete(po);
    }

    public List<MemoRest> getMemoListRest(int poId) throws FBRestException {
        // Checks that the order exists, so an unknown id gives a 404 before the memo module is
        // called.
        findPo(poId);
        return eveMemoModule.getMemoList(RECORD_TYPE, poId);
    }

    public MemoRest getMemoRest(int poId, int memoId) throws FBRestException {
        findPo(poId);
        return eveMemoModule.getMemo(RECORD_TYPE, poId, memoId);
    }

    public MemoRest createMemoRest(int poId, MemoRest memoRest) throws FBRestException {
        findPo(poId);
        return eveMemoModule.createMemo(RECORD_TYPE, poId, memoRest);
    }

    public MemoRest updateMemoRest(int poId, int memoId, MemoRest memoRest) throws FBRestException {
        findPo(poId);
        return eveMemoModule.updateMemo(RECORD_TYPE, poId, memoId, memoRest);
    }

    public void deleteMemoRest(int poId, int memoId) throws FBRestException {
        findPo(poId);
        eveMemoModule.deleteMemo(RECORD_TYPE, poId, memoId);
    }

    private PurchaseOrderFpo findPo(int id) throws FBRestException {
        return poRepository.findById(id)
                .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Purchase order " + id + " not found."));
    }

    private List<PurchaseOrderItemFpo> items(int poId) {
        // Lines come back in line-number order.
        return poItemRepository.findByPoIdOrderByPoLineItem(poId);
    }

    private static void requireStatus(PurchaseOrderFpo po, String action, POStatusConst... allowed) throws FBRestException {
        for (POStatusConst status : allowed) {
            if (po.getStatusId() == status.getId()) {
                return;
            }
        }
        // The 400 message names the order's current status.
        throw new FBRestException(HttpStatus.BAD_REQUEST, "A purchase order in status "
                + POStatusConst.getConstant(po.getStatusId()).getName() + " cannot be " + action + ".");
    }

    private static void requireNothingReceived(List<PurchaseOrderItemFpo> items, String action) throws FBRestException {
        // A line counts as received when its fulfilled quantity is not zero.
        if (items.stream().anyMatch(item -> !item.getQtyFulfilled().isZero())) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "A purchase order with received lines cannot be " + action + ".");
        }
    }

    /**
     * Open means Bid Request or Issued; lines that are not open are skipped when lines are saved,
     * are not removed, and get no receipt refresh.
     */
    private static boolean isOpen(PurchaseOrderItemFpo item) {
        return item.getStatusId() == POItemStatusConst.BID_REQUEST.getId() || item.getStatusId() == POItemStatusConst.ISSUED.getId();
    }

    private void setItemStatus(List<PurchaseOrderItemFpo> items, POItemStatusConst from, POItemStatusConst to) {
        items.stream().filter(item -> item.getStatusId() == from.getId()).forEach(item -> item.setStatusId(to.getId()));
        // Saves every given line, not only those whose status changed.
        poItemRepository.saveAll(items);
    }

    /** Closes the lines short, and the order when no open line remains. */
    private void closeShort(PurchaseOrderFpo po, List<PurchaseOrderItemFpo> closing) {
        closing.forEach(item -> item.setStatusId(POItemStatusConst.CLOSED_SHORT.getId()));
        poItemRepository.saveAll(closing);
        // Lines are read again after saving, so lines outside this call count too; when none is
        // open, the order is closed short with a completion date.
        if (items(po.getId()).stream().noneMatch(LogicPurchaseOrder::isOpen)) {
            po.setStatusId(POStatusConst.CLOSED_SHORT.getId());
            po.setDateCompleted(new Date());
            poRepository.save(po);
        }
        // The receiving logic gets the ids of only the lines closed in this call.
        logicReceiving.closeShort(OrderTypeConst.PO, po.getId(), closing.stream().map(PurchaseOrderItemFpo::getId).toList());
    }

    private void applyHeader(PurchaseOrderFpo po, PurchaseOrderRest poRest) throws FBRestException {
        // A vendor is required; an unknown one gives a 400 from find.
        VendorSearch vendor = find(CacheListType.VENDOR, poRest.getVendor(), VendorSearch::getName, "Vendor");
        if (vendor == null) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "A vendor is required.");
        }
        po.setVendorId(vendor.getId());
        // No type name gives Standard; an unknown name gives a 400.
        po.setTypeId(poRest.getTypeName() == null ? POTypeConst.STANDARD.getId()
                : constant(POTypeConst.values(), POTypeConst::getName, poRest.getTypeName(), "Type").getId());
        LocationGroup locationGroup = find(CacheListType.LOCATION_GROUP, poRest.getLocationGroup(), LocationGroup::getName, "Location group");
        if (locationGroup == null) {
            // With no location group given, the first active one in the cached list is used; with
            // none active, the request fails with a 400.
            locationGroup = CacheListType.LOCATION_GROUP.getList().stream().filter(LocationGroup::isActive).findFirst()
                    .orElseThrow(() -> new FBRestException(HttpStatus.BAD_REQUEST, "A location group is required."));
        }
        po.setLocationGroupId(locationGroup.getId());
        QBClassSearch qbClass = find(CacheListType.QB_CLASS, poRest.getQbClass(), QBClassSearch::getFullName, "Class");
        po.setQbClassId(qbClass == null ? 0 : qbClass.getId());
        // The carrier reference is rebuilt from the carrier's id and name. Its service is looked
        // up only when a carrier was found and a service was given, so a service with no carrier
        // is dropped.
        CarrierSearch carrier = poRest.getCarrier() == null ? null : find(CacheListType.CARRIER,
                new ReferenceObjectRest(poRest.getCarrier().getId(), poRest.getCarrier().getName()), CarrierSearch::getName, "Carrier");
        po.setCarrierId(carrier == null ? 0 : carrier.getId());
        CarrierServiceFpo carrierService = carrier == null || poRest.getCarrier().getService() == null ? null
                : find(CacheListType.CARRIER_SERVICE, poRest.getCarrier().getService(), CarrierServiceFpo::getName, "Carrier service");
        po.setCarrierServiceId(carrierService == null ? 0 : carrierService.getId());
        // FOB point and shipping terms arrive as names only, so their lookups use id 0.
        FobPointFpo fobPoint = find(CacheListType.FOB_POINT, new ReferenceObjectRest(0, poRest.getFobPointName()), FobPointFpo::getName, "FOB point");
        po.setFobPointId(fobPoint == null ? 0 : fobPoint.getId());
        PaymentTermsFpo paymentTerms = find(CacheListType.PAYMENT_TERM, poRest.getPaymentTerms(), PaymentTermsFpo::getName, "Payment terms");
        po.setPaymentTermsId(paymentTerms == null ? 0 : paymentTerms.getId());
        ShipTermFpo shipTerms = find(CacheListType.SHIPPING_TERMS, new ReferenceObjectRest(0, poRest.getShipTermsName()), ShipTermFpo::getName, "Shipping terms");
        po.setShipTermsId(shipTerms == null ? 0 : shipTerms.getId());
        SysUserFpo buyer = find(CacheListType.USER, poRest.getBuyer(), SysUserFpo::getUserName, "Buyer");
        po.setBuyerId(buyer == null ? 0 : buyer.getId());
        po.setBuyer(buyer == null ? null : buyer.getUserName());
        TaxRateSearch taxRate = find(CacheListType.TAX, poRest.getTaxRate(), TaxRateSearch::getName, "Tax rate");
        po.setTaxRateId(taxRate == null ? 0 : taxRate.getId());
        po.setTaxRateName(taxRate == null ? null : taxRate.getName());
        CurrencyFpo currency = find(CacheListType.CURRENCY, poRest.getCurrency(), CurrencyFpo::getName, "Currency");
        // With no currency given, the home currency is used; if no currency is marked as home, the
        // id becomes 0.
        if (currency == null) {
            currency = CacheListType.CURRENCY.getByPredicate(CurrencyFpo::isHomeCurrency);
        }
        po.setCurrencyId(currency == null ? 0 : currency.getId());
        // The rate comes only from the request and defaults to one, even when the currency falls
        // back to the home currency.
        po.setCurrencyRate(poRest.getCurrency() == null || poRest.getCurrency().getRate() == null ? Quantity.ONE : poRest.getCurrency().getRate());
        po.setVendorSO(poRest.getVendorSoNumber());
        po.setCustomerSO(poRest.getCustomerSoNumber());
        po.setVendorContact(poRest.getVendorContact());
        po.setDeliverTo(poRest.getDeliverTo());
        po.setRevisionNum(poRest.getRevisionNumber());
        po.setDateConfirmed(poRest.getDateConfirmed());
        po.setDateRevision(poRest.getDateRevision());
        po.setDateFirstShip(poRest.getDateScheduled());
        po.setTotalIncludesTax(poRest.isTotalIncludesTax());
        po.setNote(poRest.getNote());
        po.setUrl(poRest.getUrl());
        po.setEmail(poRest.getEmail());
        po.setPhone(poRest.getPhone());
        // A missing address is replaced by an empty one, so the order's address fields are still
        // written, from that empty address, rather than kept.
        OrderAddressRest shipTo = poRest.getShipToAddress() == null ? new OrderAddressRest() : poRest.getShipToAddress();
        po.setShipToName(shipTo.getName());
        po.setShipToAddress(shipTo.getStreet());
        po.setShipToCity(shipTo.getCity());
        // States are matched by code and countries by name.
        po.setShipToStateId(stateId(shipTo.getState()));
        po.setShipToZip(shipTo.getPostalCode());
        po.setShipToCountryId(countryId(shipTo.getCountry()));
        OrderAddressRest remitTo = poRest.getRemitToAddress() == null ? new OrderAddressRest() : poRest.getRemitToAddress();
        po.setRemitToName(remitTo.getName());
        po.setRemitAddress(remitTo.getStreet());
        po.setRemitCity(remitTo.getCity());
        po.setRemitStateId(stateId(remitTo.getState()));
        po.setRemitZip(remitTo.getPostalCode());
        po.setRemitCountryId(countryId(remitTo.getCountry()));
        // Custom fields are put by id; stored fields missing from the request keep their values.
        poRest.getCustomFieldList().forEach(field -> po.getCustomFieldMap().put(field.getId(), field.getValue()));
    }

    /** Writes the given lines and removes the open lines left out, then totals the order's tax. */
    private void saveItems(PurchaseOrderFpo po, List<PurchaseOrderItemRest> itemRests) throws FBRestException {
        List<PurchaseOrderItemFpo> existing = items(po.getId());
        List<PurchaseOrderItemFpo> kept = new ArrayList<>();
        int lastLine = existing.stream().mapToInt(PurchaseOrderItemFpo::getPoLineItem).max().orElse(0);
        for (PurchaseOrderItemRest itemRest : itemRests) {
            PurchaseOrderItemFpo item;
            // A positive id must name a line of this order, else the request fails with a 400.
            if (itemRest.getId() > 0) {
                item = existing.stream().filter(found -> found.getId() == itemRest.getId()).findFirst()
                        .orElseThrow(() -> new FBRestException(HttpStatus.BAD_REQUEST, "Line " + itemRest.getId() + " is not on this order."));
                // The line joins kept before the open check, so a closed short or void line sent
                // in the request is kept unchanged rather than removed.
                kept.add(item);
                if (!isOpen(item)) {
                    continue;
                }
            } else {
                item = new PurchaseOrderItemFpo();
                item.setPoId(po.getId());
                item.setPoLineItem(++lastLine);
                // A new line on an issued order starts as Issued, otherwise as Bid Request.
                item.setStatusId(po.getStatusId() == POStatusConst.ISSUED.getId()
                        ? POItemStatusConst.ISSUED.getId() : POItemStatusConst.BID_REQUEST.getId());
            }
            applyItem(po, item, itemRest);
            poItemRepository.save(item);
        }
        for (PurchaseOrderItemFpo item : existing) {
            // Open lines missing from the request are deleted, but a received one fails the whole
            // call with a 400, and the transaction rolls back on any exception.
            if (!kept.contains(item) && isOpen(item)) {
                requireNothingReceived(List.of(item), "removed");
                poItemRepository.delete(item);
            }
        }
        // The total tax is summed over all lines now stored, including closed short and void ones.
        po.setTotalTax(items(po.getId()).stream().map(LogicPurchaseOrder::lineTax).reduce(Money.ZERO, Money::add));
        poRepository.save(po);
    }

    private void applyItem(PurchaseOrderFpo po, PurchaseOrderItemFpo item, PurchaseOrderItemRest itemRest) throws FBRestException {
        // A missing type means Purchase; a positive id picks the constant by id, which may be
        // unknown and is then refused below; otherwise the type name must match.
        POItemTypeConst type = itemRest.getType() == null ? POItemTypeConst.PURCHASE
                : itemRest.getType().getId() > 0 ? POItemTypeConst.getConstant(itemRest.getType().getId())
                : constant(POItemTypeConst.values(), POItemTypeConst::getName, itemRest.getType().getName(), "Line type");
        if (type == null) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "Line type " + itemRest.getType().getId() + " not found.");
        }
        item.setTypeId(type.getId());
        ReferenceObjectRest partRef = itemRest.getPart() == null ? new ReferenceObjectRest() : itemRest.getPart();
        // Only part-type lines look up a part, and they must find one; other lines store the given
        // name as their part number.
        PartSearchImpl part = type.isPart() ? find(CacheListType.PART, partRef, PartSearchImpl::getNumber, "Part") : null;
        if (type.isPart() && part == null) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "A " + type.getName() + " line needs a part.");
        }
        item.setPartId(part == null ? 0 : part.getId());
        item.setPartNum(part == null ? partRef.getName() : part.getNumber());
        // The given description wins; only when it is null does a found part supply its own.
        item.setDescription(partRef.getDescription() == null && part != null ? part.getDescription() : partRef.getDescription());
        // The quantity must be given and above zero.
        if (itemRest.getQtyToFulfill() == null || !itemRest.getQtyToFulfill().greaterThan(Quantity.ZERO)) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "The quantity of a line must be above 0.");
        }
        item.setQtyToFulfill(itemRest.getQtyToFulfill());
        ReferenceObjectAbbreviationRest uomRef = itemRest.getUom();
        // An abbreviation with no id is matched against UOM codes; otherwise the id or name is
        // looked up, and a part line with no UOM falls back to the part's.
        UomFpo uom = uomRef != null && uomRef.getId() <= 0 && uomRef.getAbbreviation() != null
                ? find(CacheListType.UOM, new ReferenceObjectRest(0, uomRef.getAbbreviation()), UomFpo::getCode, "UOM")
                : find(CacheListType.UOM, uomRef, UomFpo::getName, "UOM");
        if (uom == null && part != null) {
            uom = CacheListType.UOM.getFbData(part.getUomId());
        }
        if (uom == null) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "A line needs a UOM.");
        }
        item.setUomId(uom.getId());
        if (itemRest.getUnitCost() == null) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "A line needs a unit cost.");
        }
        item.setUnitCost(itemRest.getUnitCost());
        // For example, a unit cost of 2.50 times a quantity of 4 gives 10.00; at a currency rate
        // of 1.5 the multi-currency total is 15.00, and each result is rounded.
        item.setTotalCost(itemRest.getUnitCost().multiply(itemRest.getQtyToFulfill()).round());
        item.setMcTotalCost(item.getTotalCost().multiply(po.getCurrencyRate()).round());
        // With no line tax rate the order's rate applies; when that is not found either, the line
        // gets id 0 and rate zero.
        TaxRateSearch taxRate = itemRest.getTaxRate() == null ? CacheListType.TAX.getFbData(po.getTaxRateId())
                : find(CacheListType.TAX, itemRest.getTaxRate(), TaxRateSearch::getName, "Tax rate");
        item.setTaxId(taxRate == null ? 0 : taxRate.getId());
        item.setTaxRate(taxRate == null ? Quantity.ZERO : taxRate.getRate());
        QBClassSearch qbClass = find(CacheListType.QB_CLASS, itemRest.getQbClass(), QBClassSearch::getFullName, "Class");
        item.setQbClassId(qbClass == null ? 0 : qbClass.getId());
        CustomerSearchImpl customer = find(CacheListType.CUSTOMER, itemRest.getCustomer(), CustomerSearchImpl::getName, "Customer");
        item.setCustomerId(customer == null ? 0 : customer.getId());
        item.setVendorPartNum(itemRest.getVendorPartNumber());
        item.setRevLevel(itemRest.getRevision());
        item.setNote(itemRest.getNote());
        item.setDateScheduledFulfillment(itemRest.getDateScheduled());
        itemRest.getCustomFieldList().forEach(field -> item.getCustomFieldMap().put(field.getId(), field.getValue()));
    }

    /** Sets the receipt's header from the order and gives each open part line its receipt line. */
    private Receipt fillReceipt(Receipt receipt, PurchaseOrderFpo po, List<PurchaseOrderItemFpo> items) {
        receipt.setOrderTypeId(OrderTypeConst.PO.getId());
        receipt.setOrderId(po.getId());
        receipt.setOrderNum(po.getNum());
        // A drop-ship order gets a drop-ship receipt, and every other type gets a standard one.
        receipt.setTypeId(po.getTypeId() == POTypeConst.DROP_SHIP.getId() ? ReceiptTypeConst.DROP_SHIP.getId() : ReceiptTypeConst.STANDARD.getId());
        receipt.setVendorId(po.getVendorId());
        receipt.setLocationGroupId(po.getLocationGroupId());
        receipt.setCurrencyId(po.getCurrencyId());
        receipt.setCurrencyRate(po.getCurrencyRate());
        receipt.setOrderNote(po.getNote());
        // Only lines whose type is a part type take part in the receipt.
        List<Integer> partItemIds = items.stream().filter(item -> POItemTypeConst.getConstant(item.getTypeId()).isPart())
                .map(PurchaseOrderItemFpo::getId).toList();
        // Receipt lines for non-part order lines, or for lines no longer on the order, are
        // dropped; those of closed short or void part lines stay as they are.
        receipt.getItemsList().removeIf(receiveItem -> !partItemIds.contains(receiveItem.getOrderItemId()));
        for (PurchaseOrderItemFpo item : items) {
            if (!isOpen(item) || !partItemIds.contains(item.getId())) {
                continue;
            }
            // The existing receipt line for the order line is reused; otherwise a new one is built
            // from the line's part, description, UOM and quantity and added to the receipt.
            ReceiveItem receiveItem = receipt.getItemsList().stream().filter(found -> found.getOrderItemId() == item.getId()).findFirst()
                    .orElseGet(() -> {
                        ReceiveItem added = new ReceiveItem(ReceiptItemTypeConst.PURCHASE.getId(), item.getId(), item.getPartId(),
                                item.getDescription(), item.getUomId(), item.getQtyToFulfill());
                        receipt.getItemsList().add(added);
                        return added;
                    });
            PartSearchImpl part = CacheListType.PART.getFbData(item.getPartId());
            receiveItem.setPartId(item.getPartId());
            receiveItem.setDescription(item.getDescription());
            receiveItem.setUpc(part == null ? null : part.getUpc());
            receiveItem.setVendorPartNum(item.getVendorPartNum());
            receiveItem.setUomId(item.getUomId());
            receiveItem.setOriginalQuantity(item.getQtyToFulfill());
            // The quantity left to receive is ordered minus received: 10 ordered and 4 received
            // leaves 6.
            receiveItem.setQuantityToReceive(item.getQtyToFulfill().subtract(item.getQtyFulfilled()));
            receiveItem.setDateScheduled(item.getDateScheduledFulfillment());
            receiveItem.setTaxRateId(item.getTaxId());
            receiveItem.setTotalTax(lineTax(item));
            receiveItem.setOriginalUnitCost(item.getUnitCost());
            receiveItem.setMcOriginalTotalCost(item.getMcTotalCost());
            receiveItem.setItemNote(item.getNote());
            receiveItem.setDeliverTo(po.getDeliverTo());
        }
        return receipt;
    }

    private PurchaseOrderRest toRest(PurchaseOrderFpo po) {
        List<PurchaseOrderItemFpo> items = items(po.getId());
        // Totals are summed from the stored lines each time the order is returned.
        Money total = items.stream().map(PurchaseOrderItemFpo::getTotalCost).reduce(Money.ZERO, Money::add);
        Money mcTotal = items.stream().map(PurchaseOrderItemFpo::getMcTotalCost).reduce(Money.ZERO, Money::add);
        // Multi-currency tax is computed per line from the multi-currency total and rounded per
        // line, while home-currency tax comes from the stored total tax.
        Money mcTax = items.stream().map(item -> item.getMcTotalCost().multiply(item.getTaxRate()).round()).reduce(Money.ZERO, Money::add);
        // Tax is added to the totals only when the order says its total includes tax.
        if (po.isTotalIncludesTax()) {
            total = total.add(po.getTotalTax());
            mcTotal = mcTotal.add(mcTax);
        }
        LocationGroup locationGroup = CacheListType.LOCATION_GROUP.getFbData(po.getLocationGroupId());
        return new PurchaseOrderRest(po, items,
                locationGroup == null ? null : new ReferenceObjectRest(locationGroup.getId(), locationGroup.getName()),
                total, mcTotal, mcTax);
    }

    private static Money lineTax(PurchaseOrderItemFpo item) {
        // Rounded per line, so the order's total tax is a sum of rounded line taxes.
        return item.getTotalCost().multiply(item.getTaxRate()).round();
    }

    /**
     * The cached record a reference names, by id or else by name; null when the reference names
     * none, 400 when it names an unknown one.
     */
    private static <T> T find(CacheListType<T> list, ReferenceObjectRest ref, Function<T, String> name, String what) throws FBRestException {
        // A reference with no positive id and an empty name names nothing and returns null, which
        // lets callers apply their defaults.
        if (ref == null || (ref.getId() <= 0 && Util.isEmpty(ref.getName()))) {
            return null;
        }
        // A positive id wins over the name; names are matched, ignoring case, against the property
        // the caller passes in.
        T found = ref.getId() > 0 ? list.getFbData(ref.getId()) : list.getByPropertyIgnoreCase(ref.getName(), name);
        if (found == null) {
            // The 400 message names the id when one was given, otherwise the name.
            throw new FBRestException(HttpStatus.BAD_REQUEST, what + " " + (ref.getId() > 0 ? ref.getId() : ref.getName()) + " not found.");
        }
        return found;
    }

    private static <T> T constant(T[] values, Function<T, String> name, String wanted, String what) throws FBRestException {
        for (T value : values) {
            // Returns the first value whose name equals the wanted text, ignoring case; no match
            // gives a 400.
            if (name.apply(value).equalsIgnoreCase(wanted)) {
                return value;
            }
        }
        throw new FBRestException(HttpStatus.BAD_REQUEST, what + " " + wanted + " not found.");
    }

    private static int stateId(String code) throws FBRestException {
        StateFpo state = find(CacheListType.STATE, new ReferenceObjectRest(0, code), StateFpo::getCode, "State");
        return state == null ? 0 : state.getId();
    }

    private static int countryId(String name) throws FBRestException {
        CountryFpo country = find(CacheListType.COUNTRY, new ReferenceObjectRest(0, name), CountryFpo::getName, "Country");
        return country == null ? 0 : country.getId();
    }

    private static String vendorName(PurchaseOrderFpo po) {
        VendorSearch vendor = CacheListType.VENDOR.getFbData(po.getVendorId());
        return vendor == null ? null : vendor.getName();
    }

    private static String customerName(PurchaseOrderItemFpo item) {
        // Customers are compared by full name.
        CustomerSearchImpl customer = CacheListType.CUSTOMER.getFbData(item.getCustomerId());
        return customer == null ? null : customer.getFullName();
    }

    private static String locationGroupName(int locationGroupId) {
        LocationGroup locationGroup = CacheListType.LOCATION_GROUP.getFbData(locationGroupId);
        return locationGroup == null ? null : locationGroup.getName();
    }

    private static boolean anyItem(Map<Integer, List<PurchaseOrderItemFpo>> itemsByPo, PurchaseOrderFpo po, Predicate<PurchaseOrderItemFpo> test) {
        // An order with no loaded lines matches nothing.
        return itemsByPo.getOrDefault(po.getId(), List.of()).stream().anyMatch(test);
    }


    private static <T> boolean equalsName(String wanted, T constant, Function<T, String> name) {
        // An empty wanted name matches everything, and an unknown constant matches nothing.
        return Util.isEmpty(wanted) || (constant != null && wanted.equalsIgnoreCase(name.apply(constant)));
    }

    /** A date within from..to, both days included; an unset end does not limit. */
    private static boolean inRange(Date date, Date from, Date to) {
        // With neither end set, every order passes, even one without the date.
        if (from == null && to == null) {
            return true;
        }
        // With any end set, an order without the date fails; the from-date itself is included.
        if (date == null || (from != null && date.before(from))) {
            return false;
        }
        if (to == null) {
            return true;
        }
        // Adding one calendar day to the to-date and testing before it includes that whole day
        // when the to-date is at midnight: a date at 18:00 on that day passes, but midnight of the
        // next day does not.
        Calendar dayAfter = Calendar.getInstance();
        dayAfter.setTime(to);
        dayAfter.add(Calendar.DAY_OF_MONTH, 1);
        return date.before(dayAfter.getTime());
    }
}
