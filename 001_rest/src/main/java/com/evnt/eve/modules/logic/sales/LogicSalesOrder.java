/*
 * Turns a REST sales order into a saved order header and numbered lines, reads orders back with
 * derived totals, and searches every order in memory. The status actions move an order between
 * Estimate, Issued, Cancelled, Closed Short and Fulfilled. Issuing builds one pick and one
 * shipment from the lines that carry a part. Unissuing deletes them, cancelling voids them, and
 * closing short removes the closed lines from them. fulfillItems raises fulfilled quantities when
 * a shipment ships. Customers, location groups, currencies, taxes, products and UOMs come from
 * CacheListType caches, while orders and lines go through the two repositories.
 */
package com.evnt.eve.modules.logic.sales;

import com.dortevia.fbdata.setup.ShipTermFpo;
import com.dortevia.fbdata.shipping.FobPointFpo;
import com.evnt.util.Util;
import com.dortevia.fbdata.TaxRateSearch;
import com.dortevia.fbdata.inventory.ProductSearchImpl;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.sales.CustomerSearchImpl;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbo.picking.Pick;
import com.dortevia.fbo.picking.PickItem;
import com.dortevia.fbo.shipping.ShippingItem;
import com.dortevia.rest.data.address.OrderAddressRest;
import com.dortevia.rest.data.common.NextOrderNumberRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.salesOrder.SalesOrderItemRest;
import com.dortevia.rest.data.salesOrder.SalesOrderRest;
import com.dortevia.rest.data.salesOrder.SalesOrderSearchParamsRest;
import com.dortevia.rest.data.salesOrder.SalesOrderSearchRest;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.SOItemStatusConst;
import com.dortevia.sdk.constants.SOItemTypeConst;
import com.dortevia.sdk.constants.SOStatusConst;
import com.dortevia.sdk.constants.SOTypeConst;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.common.util.UtilCurrency;
import com.evnt.eve.modules.EveMemoModule;
import com.evnt.eve.modules.logic.general.LogicOrderNumber;
import com.evnt.eve.modules.logic.inventory.OpenOrderLines;
import com.evnt.eve.modules.logic.pick.LogicPick;
import com.evnt.eve.modules.logic.shipping.LogicShipping;
import com.evnt.eve.repository.SalesOrderItemRepository;
import com.evnt.eve.repository.SalesOrderRepository;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Sales orders: create, read, search, the status actions, memos, and the fulfilment of lines
 * when their shipment ships.
 */
@Service
public class LogicSalesOrder implements OpenOrderLines {
    /**
     * One order-type key serves both for taking order numbers and for filing memos against an
     * order.
     */
    private static final String ORDER_TYPE = "SO";
    /**
     * The issued line status, kept as an int because every open-line test below compares status
     * ids; a line in this status counts as open for close-short and fulfilment.
     */
    private static final int ISSUED = SOItemStatusConst.ISSUED.getId();

    private final SalesOrderRepository soRepository;
    private final SalesOrderItemRepository soItemRepository;
    private final LogicOrderNumber logicOrderNumber;
    private final EveMemoModule eveMemoModule;
    private final LogicPick logicPick;
    private final LogicShipping logicShipping;

    public LogicSalesOrder(SalesOrderRepository soRepository, SalesOrderItemRepository soItemRepository, LogicOrderNumber logicOrderNumber,
                           EveMemoModule eveMemoModule, LogicPick logicPick, LogicShipping logicShipping) {
        this.soRepository = soRepository;
        this.soItemRepository = soItemRepository;
        this.logicOrderNumber = logicOrderNumber;
        this.eveMemoModule = eveMemoModule;
        this.logicPick = logicPick;
        this.logicShipping = logicShipping;
    }

    /**
     * The header is built in Estimate status and saved first, then each line is built, priced and
     * saved; rollbackFor = Exception.class means a line that fails its checks also undoes the
     * header.
     */
    @Transactional(rollbackFor = Exception.class)
    public SalesOrderRest createSalesOrderRest(SalesOrderRest soRest) throws FBException {
        SalesOrderFpo so = new SalesOrderFpo();
        // idOf turns a missing reference into 0, so an absent customer falls through to the same
        // check as an unknown id: the order is rejected whenever the cache finds no customer.
        CustomerSearchImpl customer = CacheListType.CUSTOMER.getFbData(idOf(soRest.getCustomer()));
        check(customer != null, "A known customer is required.");
        so.setCustomerId(customer.getId());
        // With no location group in the request, the first group in the cached list is taken; the
        // check after it still runs for a group id that was given.
        so.setLocationGroupId(soRest.getLocationGroup() != null ? soRest.getLocationGroup().getId() : CacheListType.LOCATION_GROUP.getList().get(0).getId());
        check(CacheListType.LOCATION_GROUP.getFbData(so.getLocationGroupId()) != null, "A known location group is required.");
        // The requested number and existsByNum are handed to the number service, so it can test a
        // number against saved orders.
        so.setNum(logicOrderNumber.take(ORDER_TYPE, soRest.getNumber(), soRepository::existsByNum));
        so.setStatusId(SOStatusConst.ESTIMATE.getId());
        so.setTypeId(SOTypeConst.STANDARD.getId());
        if (soRest.getCarrier() != null) {
            so.setCarrierId(soRest.getCarrier().getId());
            // A negative service id is stored as 0, e.g. -1 becomes 0.
            so.setCarrierServiceId(Math.max(0, soRest.getCarrier().getServiceId()));
        }
        // With no currency given, the cached home currency is used; if neither is found the order
        // stores currency id 0.
        CurrencyFpo currency = soRest.getCurrency() != null ? CacheListType.CURRENCY.getFbData(soRest.getCurrency().getId())
                : CacheListType.CURRENCY.getByPredicate(CurrencyFpo::isHomeCurrency);
        so.setCurrencyId(currency == null ? 0 : currency.getId());
        // The rate falls back to one unless both a currency and its rate are given.
        so.setCurrencyRate(soRest.getCurrency() != null && soRest.getCurrency().getRate() != null ? soRest.getCurrency().getRate() : Quantity.ONE);
        // A null order tax leaves the header without a tax rate, and newItem then gives lines with
        // no rate of their own no tax either.
        TaxRateSearch orderTax = CacheListType.TAX.getFbData(idOf(soRest.getTaxRate()));
        if (orderTax != null) {
            so.setTaxRateId(orderTax.getId());
            so.setTaxRateName(orderTax.getName());
        }
        so.setTotalIncludesTax(soRest.isTotalIncludesTax());
        so.setQbClassId(idOf(soRest.getQbClass()));
        so.setPaymentTermsId(idOf(soRest.getPaymentTerms()));
        // FOB point and shipping terms are matched by name ignoring case; an unmatched name stores
        // id 0.
        FobPointFpo fobPoint = CacheListType.FOB_POINT.getByPropertyIgnoreCase(soRest.getFobPointName(), FobPointFpo::getName);
        so.setFobPointId(fobPoint == null ? 0 : fobPoint.getId());
        ShipTermFpo shipTerms = CacheListType.SHIPPING_TERMS.getByPropertyIgnoreCase(soRest.getShipTermsName(), ShipTermFpo::getName);
        so.setShipTermsId(shipTerms == null ? 0 : shipTerms.getId());
        if (soRest.getSalesperson() != null) {
            so.setSalesmanId(soRest.getSalesperson().getId());
            so.setSalesman(soRest.getSalesperson().getName());
        }
        so.setVendorPO(soRest.getVendorPoNumber());
        so.setDateExpired(soRest.getDateExpired());
        so.setUrl(soRest.getUrl());
        so.setCustomerPO(soRest.getCustomerPoNumber());
        so.setCustomerContact(soRest.getCustomerContact());
        so.setDateCreated(new Date());
        so.setDateFirstShip(soRest.getDateScheduled());
        so.setNote(soRest.getNote());
        so.setEmail(soRest.getEmail());
        so.setPhone(soRest.getPhone());
        // A missing address is replaced by an empty one, so the setters below need no null checks;
        // the ship-to name falls back to deliverTo.
        OrderAddressRest shipTo = soRest.getShipToAddress() != null ? soRest.getShipToAddress() : new OrderAddressRest();
        so.setShipToName(shipTo.getName() != null ? shipTo.getName() : soRest.getDeliverTo());
        so.setShipToAddress(shipTo.getStreet());
        so.setShipToCity(shipTo.getCity());
        so.setShipToStateId(LogicShipping.stateId(shipTo.getState()));
        so.setShipToZip(shipTo.getPostalCode());
        so.setShipToCountryId(LogicShipping.countryId(shipTo.getCountry()));
        OrderAddressRest billTo = soRest.getBillToAddress() != null ? soRest.getBillToAddress() : new OrderAddressRest();
        so.setBillToName(billTo.getName());
        so.setBillToAddress(billTo.getStreet());
        so.setBillToCity(billTo.getCity());
        so.setBillToStateId(LogicShipping.stateId(billTo.getState()));
        so.setBillToZip(billTo.getPostalCode());
        so.setBillToCountryId(LogicShipping.countryId(billTo.getCountry()));
        // Custom fields go into the map by id, so a repeated id keeps the last value.
        soRest.getCustomFieldList().forEach(field -> so.getCustomFieldMap().put(field.getId(), field.getValue()));
        // Saved before the lines because newItem copies so.getId() into each line.
        soRepository.save(so);

        // A subtotal line totals the lines before it; the order's tax is the sum of its lines' taxes.
        List<SalesOrderItemFpo> items = new ArrayList<>();
        Money subtotal = Money.ZERO;
        Money totalTax = Money.ZERO;
        for (SalesOrderItemRest itemRest : soRest.getSoItemList() == null ? List.<SalesOrderItemRest>of() : soRest.getSoItemList()) {
            // Line numbers follow request order starting at 1.
            SalesOrderItemFpo item = newItem(so, items.size() + 1, itemRest, orderTax);
            if (item.getTypeId() == SOItemTypeConst.SUBTOTAL.getId()) {
                item.setTotalPrice(subtotal);
            } else {
                subtotal = subtotal.add(item.getTotalPrice());
                // Each line's tax is rounded on its own before summing, e.g. 10.00 at rate 0.05
                // adds 0.50.
                totalTax = totalTax.add(item.getTotalPrice().multiply(item.getTaxRate()).round());
            }
            // Every line, subtotals included, also gets its price converted at the order's rate.
            item.setMcTotalPrice(UtilCurrency.convertFromHomeCurrency(item.getTotalPrice(), so.getCurrencyRate()).round());
            items.add(soItemRepository.save(item));
        }
        // Set after the loop because the sum is only known then; toRest's totals start from this
        // value.
        so.setTotalTax(totalTax);
        return toRest(so, items);
    }

    /**
     * A missing id ends in 404 through findSo.
     */
    @Transactional(readOnly = true)
    public SalesOrderRest getSalesOrderFpoRest(int id) throws FBException {
        SalesOrderFpo so = findSo(id);
        return toRest(so, items(id));
    }

    public NextOrderNumberRest getNextSalesOrderNumberRest() throws FBException {
        // The same existsByNum check as create is passed, so the number is judged against saved
        // orders.
        return new NextOrderNumberRest(logicOrderNumber.peekNext(ORDER_TYPE, soRepository::existsByNum));
    }

    @Transactional(readOnly = true)
    public SearchResultsRest<SalesOrderSearchRest> getSalesOrderSearchListRest(SalesOrderSearchParamsRest params) throws FBException {
        // Every order and every line are loaded and filtered in memory; lines are grouped by order
        // id once, so each order's lines are one map lookup.
        Map<Integer, List<SalesOrderItemFpo>> itemsBySo = soItemRepository.findAll().stream().collect(Collectors.groupingBy(SalesOrderItemFpo::getSoId));
        List<SalesOrderSearchRest> rows = new ArrayList<>();
        for (SalesOrderFpo so : soRepository.findAll()) {
            // An order with no lines gets an empty list, so it fails whenever a product-number or
            // item custom-field filter is given.
            List<SalesOrderItemFpo> items = itemsBySo.getOrDefault(so.getId(), List.of());
            String status = SOStatusConst.getConstant(so.getStatusId()).getName();
            CustomerSearchImpl customer = CacheListType.CUSTOMER.getFbData(so.getCustomerId());
            LocationGroup group = CacheListType.LOCATION_GROUP.getFbData(so.getLocationGroupId());
            // All filters must pass. A null product number and a location group id of 0 mean no
            // filter. For the item custom fields, at least one single line has to match the whole
            // list.
            if (Util.containsIgnoreCase(so.getNum(), params.getNumber()) && Util.containsIgnoreCase(status, params.getStatus())
                    && Util.containsIgnoreCase(customer == null ? null : customer.getName(), params.getCustomer())
                    && Util.containsIgnoreCase(so.getCustomerPO(), params.getCustomerPoNumber())
                    && (params.getProductNumber() == null || items.stream().anyMatch(item -> Util.containsIgnoreCase(item.getProductNum(), params.getProductNumber())))
                    && (params.getLocationGroupId() == 0 || params.getLocationGroupId() == so.getLocationGroupId())
                    && Util.matchesCustomFields(so.getCustomFieldMap(), params.getCustomFieldList())
                    && (params.getItemCustomFieldList().isEmpty()
                        || items.stream().anyMatch(item -> Util.matchesCustomFields(item.getCustomFieldMap(), params.getItemCustomFieldList())))) {
                // The row's total is the first of totals(), the total price with tax.
                rows.add(new SalesOrderSearchRest(so.getId(), so.getNum(), status, customer == null ? null : customer.getName(),
                        so.getCustomerPO(), group == null ? null : group.getName(), so.getDateCreated(), totals(so, items)[0]));
            }
        }
        return new SearchResultsRest<>(rows, params);
    }

    /** Estimate to Issued: the lines are issued, and a pick and a shipment are made for the product lines. */
    @Transactional(rollbackFor = Exception.class)
    public SalesOrderRest issueSoRest(int id) throws FBException {
        // Only an Estimate can be issued; every line, product or not, becomes issued.
        SalesOrderFpo so = findSo(id);
        checkStatus(so, "issued", SOStatusConst.ESTIMATE);
        List<SalesOrderItemFpo> items = items(id);
        items.forEach(item -> item.setStatusId(ISSUED));
        // Only lines with a part id above 0 go on the pick and the shipment; when there are none,
        // no pick or shipment is made but the order is still issued.
        List<SalesOrderItemFpo> productItems = items.stream().filter(item -> item.getPartId() > 0).toList();
        if (!productItems.isEmpty()) {
            CustomerSearchImpl customer = CacheListType.CUSTOMER.getFbData(so.getCustomerId());
            Pick pick = new Pick();
            pick.setOrderTypeId(OrderTypeConst.SO.getId());
            pick.setOrderId(id);
            pick.setOrderNum(so.getNum());
            // The customer's name is the pick's order info, or null when the customer is no longer
            // in the cache.
            pick.setOrderInfo(customer == null ? null : customer.getName());
            pick.setLocationGroupId(so.getLocationGroupId());
            pick.setCarrierId(so.getCarrierId());
            pick.setCarrierServiceId(so.getCarrierServiceId());
            pick.setDateScheduled(so.getDateFirstShip());
            // Each pick item and shipping item carries the order line id, which is what later
            // close-short removal and fulfilment key on.
            logicPick.addPickItems(pick, productItems.stream()
                    .map(item -> new PickItem(item.getId(), item.getPartId(), item.getUomId(), item.getQtyToFulfill())).toList());
            ShipFpo ship = new ShipFpo();
            ship.setOrderTypeId(OrderTypeConst.SO.getId());
            ship.setOrderId(id);
            ship.setOrderNum(so.getNum());
            ship.setLocationGroupId(so.getLocationGroupId());
            ship.setCarrierId(so.getCarrierId());
            ship.setCarrierServiceId(so.getCarrierServiceId());
            // The shipment takes its contact and ship-to details from the order header as they are
            // at issue time.
            ship.setContact(so.getCustomerContact());
            ship.setEmail(so.getEmail());
            ship.setPhone(so.getPhone());
            ship.setShipToName(so.getShipToName());
            ship.setShipToAddress(so.getShipToAddress());
            ship.setShipToCity(so.getShipToCity());
            ship.setShipToStateId(so.getShipToStateId());
            ship.setShipToZip(so.getShipToZip());
            ship.setShipToCountryId(so.getShipToCountryId());
            logicShipping.createShipment(ship, productItems.stream().map(item -> new ShippingItem(item.getId(), item.getPartId(),
                    item.getProductNum(), item.getDescription(), item.getUomId(), item.getQtyToFulfill())).toList());
        }
        so.setStatusId(SOStatusConst.ISSUED.getId());
        return toRest(so, items);
    }

    @Transactional(rollbackFor = Exception.class)
    public SalesOrderRest unissueSoRest(int id) throws FBException {
        SalesOrderFpo so = findSo(id);
        // Only an Issued order can be unissued, and not after anything has shipped; the checks
        // come before the deletes so a shipped order keeps its pick and shipment.
        checkStatus(so, "unissued", SOStatusConst.ISSUED);
        checkNothingShipped(so);
        List<SalesOrderItemFpo> items = items(id);
        // Lines go back to Entered, and the pick and shipment are deleted rather than voided, so
        // issuing again builds fresh ones.
        items.forEach(item -> item.setStatusId(SOItemStatusConst.ENTERED.getId()));
        logicPick.deletePicks(OrderTypeConst.SO, id);
        logicShipping.deleteShipments(OrderTypeConst.SO, id);
        so.setStatusId(SOStatusConst.ESTIMATE.getId());
        return toRest(so, items);
    }

    @Transactional(rollbackFor = Exception.class)
    public SalesOrderRest cancelSoRest(int id) throws FBException {
        SalesOrderFpo so = findSo(id);
        // Estimates and Issued orders can be cancelled; picks and shipments are voided rather than
        // deleted, and an Estimate has none to void.
        checkStatus(so, "cancelled", SOStatusConst.ESTIMATE, SOStatusConst.ISSUED);
        checkNothingShipped(so);
        List<SalesOrderItemFpo> items = items(id);
        items.forEach(item -> item.setStatusId(SOItemStatusConst.CANCELLED.getId()));
        logicPick.voidPicks(OrderTypeConst.SO, id);
        logicShipping.voidShipments(OrderTypeConst.SO, id);
        so.setStatusId(SOStatusConst.CANCELLED.getId());
        return toRest(so, items);
    }

    @Transactional(rollbackFor = Exception.class)
    public SalesOrderRest closeShortSoRest(int id) throws FBException {
        SalesOrderFpo so = findSo(id);
        checkStatus(so, "closed short", SOStatusConst.ISSUED);
        List<SalesOrderItemFpo> items = items(id);
        // Every issued line is closed short, which leaves no issued product line, so closeWhenDone
        // always closes the whole order short; already fulfilled lines keep their status.
        closeShort(so, items, items.stream().filter(item -> item.getStatusId() == ISSUED).toList());
        return toRest(so, items);
    }

    /** Closes one open line short; the order closes short when no open product line remains. */
    @Transactional(rollbackFor = Exception.class)
    public SalesOrderRest closeShortSoItemRest(int id, int itemId) throws FBException {
        SalesOrderFpo so = findSo(id);
        List<SalesOrderItemFpo> items = items(id);
        // The line is looked up first, so an unknown line id gives 404 before the status checks
        // give 400.
        SalesOrderItemFpo item = items.stream().filter(line -> line.getId() == itemId).findFirst()
                .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Item " + itemId + " not found on sales order " + id + "."));
        checkStatus(so, "closed short", SOStatusConst.ISSUED);
        check(item.getStatusId() == ISSUED, "Only an issued line can be closed short.");
        // Example: issued product lines A and C and an issued misc line M; closing A short leaves
        // C open, so nothing else changes. Closing C short next leaves no issued product line, so
        // M and the order close short too.
        closeShort(so, items, List.of(item));
        return toRest(so, items);
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteSoRest(int id) throws FBException {
        SalesOrderFpo so = findSo(id);
        // Only an Estimate can be deleted, since only an Estimate has no pick or shipment; its
        // lines are deleted before the header.
        checkStatus(so, "deleted", SOStatusConst.ESTIMATE);
        soItemRepository.deleteAll(items(id));
        soRepository.delete(so);
    }

    public List<MemoRest> getMemoListRest(int id) throws FBException {
        // Each memo call first looks the order up, so an unknown order gives 404 before the memo
        // module is reached.
        findSo(id);
        return eveMemoModule.getMemoList(ORDER_TYPE, id);
    }

    public MemoRest getMemoRest(int id, int memoId) throws FBException {
        findSo(id);
        return eveMemoModule.getMemo(ORDER_TYPE, id, memoId);
    }

    public MemoRest createMemoRest(int id, MemoRest memoRest) throws FBException {
        findSo(id);
        return eveMemoModule.createMemo(ORDER_TYPE, id, memoRest);
    }

    public MemoRest updateMemoRest(int id, int memoId, MemoRest memoRest) throws FBException {
        findSo(id);
        return eveMemoModule.updateMemo(ORDER_TYPE, id, memoId, memoRest);
    }

    public void deleteMemoRest(int id, int memoId) throws FBException {
        findSo(id);
        eveMemoModule.deleteMemo(ORDER_TYPE, id, memoId);
    }

    /** Called by the ship route: raises the lines' fulfilled quantities (key: sales order item id). */
    @Transactional(rollbackFor = Exception.class)
    public void fulfillItems(int soId, Map<Integer, Quantity> shippedBySoItemId) throws FBRestException {
        SalesOrderFpo so = findSo(soId);
        List<SalesOrderItemFpo> items = items(soId);
        // Only this order's lines are walked, so map keys for other orders' lines are ignored. A
        // line becomes fulfilled once its fulfilled quantity reaches the quantity to fulfil. For
        // example, to 5, fulfilled 3, shipped 2 gives 5 and the line becomes fulfilled; shipped 1
        // gives 4 and the line stays as it was.
        for (SalesOrderItemFpo item : items) {
            Quantity shipped = shippedBySoItemId.get(item.getId());
            if (shipped != null) {
                item.setQtyFulfilled(item.getQtyFulfilled().add(shipped));
                item.setDateLastFulfillment(new Date());
                if (!item.getQtyFulfilled().lessThan(item.getQtyToFulfill())) {
                    item.setStatusId(SOItemStatusConst.FULFILLED.getId());
                }
            }
        }
        // Once no issued product line is left, remaining issued non-product lines become fulfilled
        // and the order is Fulfilled.
        closeWhenDone(so, items, SOItemStatusConst.FULFILLED, SOStatusConst.FULFILLED);
    }

    @Override
    public boolean usesPart(int partId) {
        // A line is open while Entered or Issued; both checks scan every line of every order.
        return openLineUses(item -> item.getPartId() == partId);
    }

    @Override
    public boolean usesProduct(int productId) {
        return openLineUses(item -> item.getProductId() == productId);
    }

    private boolean openLineUses(Predicate<SalesOrderItemFpo> uses) {
        return soItemRepository.findAll().stream().anyMatch(item -> uses.test(item)
                && (item.getStatusId() == SOItemStatusConst.ENTERED.getId() || item.getStatusId() == ISSUED));
    }

    /** A line from its REST view: a sale line needs a known product, a quantity above 0 and a UOM. */
    private SalesOrderItemFpo newItem(SalesOrderFpo so, int lineNumber, SalesOrderItemRest itemRest, TaxRateSearch orderTax) throws FBRestException {
        // A missing type means a sale line; an id unknown to SOItemTypeConst is rejected.
        SOItemTypeConst type = itemRest.getType() == null ? SOItemTypeConst.SALE : SOItemTypeConst.getConstant(itemRest.getType().getId());
        check(type != null, "Line " + lineNumber + ": unknown line type.");
        SalesOrderItemFpo item = new SalesOrderItemFpo();
        item.setSoId(so.getId());
        item.setSoLineItem(lineNumber);
        item.setTypeId(type.getId());
        item.setStatusId(SOItemStatusConst.ENTERED.getId());
        // The quantity defaults to 1.
        item.setQtyToFulfill(itemRest.getQtyToFulfill() != null ? itemRest.getQtyToFulfill() : Quantity.ONE);
        UomFpo uom = CacheListType.UOM.getFbData(idOf(itemRest.getUom()));
        // The UOM is only required for types that need a product; other lines store 0 for an
        // unknown one.
        item.setUomId(uom == null ? 0 : uom.getId());
        Money unitPrice = itemRest.getUnitPrice();
        // Only product-needing types check the quantity, so other types may carry 0 or a negative
        // quantity. Their product reference, if any, only supplies the line's text.
        if (type.isProductNeeded()) {
            ProductSearchImpl product = CacheListType.PRODUCT.getFbData(idOf(itemRest.getProduct()));
            check(product != null, "Line " + lineNumber + ": a known product is required.");
            check(item.getQtyToFulfill().greaterThan(Quantity.ZERO), "Line " + lineNumber + ": the quantity must be above 0.");
            check(uom != null, "Line " + lineNumber + ": a known UOM is required.");
            item.setProductId(product.getId());
            item.setProductNum(product.getProductNum());
            item.setDescription(product.getDescription());
            item.setPartId(product.getPartId());
            // The unit price comes from the request, then from the product's price; with neither
            // it is zero below.
            unitPrice = unitPrice != null ? unitPrice : product.getPrice();
        } else if (itemRest.getProduct() != null) {
            item.setProductNum(itemRest.getProduct().getName());
            item.setDescription(itemRest.getProduct().getDescription());
        }
        item.setUnitPrice(unitPrice != null ? unitPrice : Money.ZERO);
        // Example: unit price 2.50 × quantity 3 gives a total price of 7.50.
        item.setTotalPrice(item.getUnitPrice().multiply(item.getQtyToFulfill()).round());
        // A line's own tax rate wins over the order's. If the line names a tax id the cache lacks,
        // the line gets no tax rather than the order's.
        TaxRateSearch tax = itemRest.getTaxRate() != null ? CacheListType.TAX.getFbData(itemRest.getTaxRate().getId()) : orderTax;
        if (tax != null && type != SOItemTypeConst.SUBTOTAL) {
            item.setTaxId(tax.getId());
            item.setTaxRate(tax.getRate());
        }
        item.setCustomerPartNum(itemRest.getCustomerPartNumber());
        item.setDateScheduledFulfillment(itemRest.getDateScheduled());
        item.setNote(itemRest.getNote());
        itemRest.getCustomFieldList().forEach(field -> item.getCustomFieldMap().put(field.getId(), field.getValue()));
        return item;
    }

    private void closeShort(SalesOrderFpo so, List<SalesOrderItemFpo> items, List<SalesOrderItemFpo> lines) {
        // Ids are collected first so the pick and shipment can drop exactly these lines.
        // closeWhenDone then runs on the full list, which already holds the new statuses.
        List<Integer> lineIds = lines.stream().map(SalesOrderItemFpo::getId).toList();
        lines.forEach(line -> line.setStatusId(SOItemStatusConst.CLOSED_SHORT.getId()));
        logicPick.removePickItems(OrderTypeConst.SO, so.getId(), lineIds);
        logicShipping.removeShipItems(OrderTypeConst.SO, so.getId(), lineIds);
        closeWhenDone(so, items, SOItemStatusConst.CLOSED_SHORT, SOStatusConst.CLOSED_SHORT);
    }

    /** When no product line is left open, the other open lines and the order take the statuses. */
    private static void closeWhenDone(SalesOrderFpo so, List<SalesOrderItemFpo> items, SOItemStatusConst lineStatus, SOStatusConst status) {
        // An order with no product lines at all passes this test straight away; dateCompleted is
        // stamped each time the test passes.
        if (items.stream().noneMatch(item -> item.getPartId() > 0 && item.getStatusId() == ISSUED)) {
            items.stream().filter(item -> item.getStatusId() == ISSUED).forEach(item -> item.setStatusId(lineStatus.getId()));
            so.setStatusId(status.getId());
            so.setDateCompleted(new Date());
        }
    }

    private void checkNothingShipped(SalesOrderFpo so) throws FBRestException {
        check(!logicShipping.hasShipped(OrderTypeConst.SO, so.getId()), "Sales order " + so.getNum() + " has shipped items.");
    }

    private List<SalesOrderItemFpo> items(int soId) {
        // Lines come in line-number order, so responses and totals follow that order.
        return soItemRepository.findBySoIdOrderBySoLineItem(soId);
    }

    private static SalesOrderRest toRest(SalesOrderFpo so, List<SalesOrderItemFpo> items) {
        LocationGroup group = CacheListType.LOCATION_GROUP.getFbData(so.getLocationGroupId());
        // The totals go into SalesOrderRest in the order total, order-currency total,
        // order-currency tax.
        Money[] totals = totals(so, items);
        return new SalesOrderRest(so, items.stream().map(item -> Pair.of(item, 0)).toList(),
                group == null ? null : new ReferenceObjectRest(group.getId(), group.getName()), totals[0], totals[1], totals[2]);
    }

    /** Total price with tax, the same in the order's currency, and the tax in it; subtotal lines count nothing. */
    private static Money[] totals(SalesOrderFpo so, List<SalesOrderItemFpo> items) {
        // The first total starts from the header's stored tax and adds each line's price. The
        // second and third come from mcTotalPriceOf with flag false and true. Per line, the
        // flag-true result minus the flag-false result is added to mcTax. For example, 100 and 105
        // give mcTotal 100, mcTax 5, and a second value of 105.
        Money total = so.getTotalTax();
        Money mcTotal = Money.ZERO;
        Money mcTax = Money.ZERO;
        for (SalesOrderItemFpo item : items) {
            if (item.getTypeId() != SOItemTypeConst.SUBTOTAL.getId()) {
                Money mcPrice = SalesOrderItemRest.mcTotalPriceOf(item, false, so.getCurrencyRate());
                total = total.add(item.getTotalPrice());
                mcTotal = mcTotal.add(mcPrice);
                mcTax = mcTax.add(SalesOrderItemRest.mcTotalPriceOf(item, true, so.getCurrencyRate()).subtract(mcPrice));
            }
        }
        return new Money[] {total, mcTotal.add(mcTax), mcTax};
    }

    private SalesOrderFpo findSo(int id) throws FBRestException {
        // Every lookup of an order by id goes through here, so an unknown id always gives 404.
        return soRepository.findById(id).orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Sales order " + id + " not found."));
    }

    /**
     * The allowed statuses are a varargs list; the message names the current status and the
     * action, e.g. "A sales order that is Issued cannot be deleted."
     */
    private static void checkStatus(SalesOrderFpo so, String action, SOStatusConst... allowed) throws FBRestException {
        String status = SOStatusConst.getConstant(so.getStatusId()).getName();
        check(List.of(allowed).contains(SOStatusConst.getConstant(so.getStatusId())), "A sales order that is " + status + " cannot be " + action + ".");
    }

    /**
     * Every failed business check becomes a 400 response carrying the given message.
     */
    private static void check(boolean ok, String message) throws FBRestException {
        if (!ok) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, message);
        }
    }

    /**
     * A missing reference becomes id 0, which the cache lookups and setters then receive.
     */
    private static int idOf(ReferenceObjectRest ref) {
        return ref == null ? 0 : ref.getId();
    }
}
