/*
 * Serves the REST search and detail reads of receipts, and lets order logic create, extend, ship
 * against, void, close short or delete the receipt tied to an order. Order-facing methods find
 * that receipt by order type id plus order id. Each write changes statuses or quantities on the
 * loaded receipt and its lines, then saves it in one transaction. For transfer orders, saveReceipt
 * zeroes the receivable quantity of new lines and markShipped later adds shipped amounts, so
 * saving must come before shipping.
 */
package com.evnt.eve.modules.logic.receiving;

import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbo.receiving.Receipt;
import com.dortevia.fbo.receiving.ReceiveItem;
import com.dortevia.rest.data.common.ReferenceObjectOrder;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.currency.ReferenceObjectCurrencyRest;
import com.dortevia.rest.data.receiving.ReceiptRest;
import com.dortevia.rest.data.receiving.ReceivingSearchParamsRest;
import com.dortevia.rest.data.receiving.ReceivingSearchRest;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.ReceiptStatusConst;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.repository.ReceiptRepository;
import com.evnt.util.Quantity;
import com.evnt.util.Util;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Receipts: what is to be received for an order. Orders create and change their receipt through
 * the public methods below; the REST routes only read.
 */
@Service
public class LogicReceiving {
    private final ReceiptRepository receiptRepository;

    public LogicReceiving(ReceiptRepository receiptRepository) {
        this.receiptRepository = receiptRepository;
    }

    @Transactional(readOnly = true)
    public SearchResultsRest<ReceivingSearchRest> getReceivingSearchListRest(ReceivingSearchParamsRest params) {
        // Every receipt is loaded and filtered in memory. An empty order type or status matches
        // any receipt, and those two compare ignoring case, so "po" matches "PO". A location group
        // id of 0 matches any group, and the rows come back sorted by receipt id.
        List<ReceivingSearchRest> rows = receiptRepository.findAll().stream()
                .filter(receipt -> Util.containsIgnoreCase(receipt.getOrderNum(), params.getOrderNumber()))
                .filter(receipt -> Util.isEmpty(params.getOrderType()) || params.getOrderType().equalsIgnoreCase(receipt.getOrderType()))
                .filter(receipt -> Util.isEmpty(params.getStatus()) || params.getStatus().equalsIgnoreCase(receipt.getReceiptStatus()))
                .filter(receipt -> Util.containsIgnoreCase(receipt.getVendorName(), params.getVendorName()))
                .filter(receipt -> params.getLocationGroupId() == 0 || receipt.getLocationGroupId() == params.getLocationGroupId())
                .sorted(Comparator.comparingInt(Receipt::getId))
                .map(ReceivingSearchRest::new)
                .toList();
        return new SearchResultsRest<>(rows, params);
    }

    @Transactional(readOnly = true)
    public ReceiptRest getReceiptRest(int id) throws FBRestException {
        Receipt receipt = receiptRepository.findById(id)
                .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Receipt " + id + " not found."));
        // Either reference is null when its location group id is not in the cache.
        ReferenceObjectRest locationGroup = locationGroupRef(receipt.getLocationGroupId());
        ReferenceObjectRest fromLocationGroup = locationGroupRef(receipt.getFromLocationGroupId());
        // A currency missing from the cache leaves the currency reference null instead of failing.
        CurrencyFpo currency = CacheListType.CURRENCY.getFbData(receipt.getCurrencyId());
        Map<Integer, String> itemStatusNames = new HashMap<>();
        // Maps each line's ID to the name of its status constant, for the REST view.
        receipt.getItemsList().forEach(item -> itemStatusNames.put(item.getID(), ReceiptStatusConst.getConstant(item.getStatusId())));
        // The destination group is passed a second time only when a source group exists; otherwise
        // that slot is null.
        return new ReceiptRest(receipt, locationGroup,
                new ReferenceObjectOrder(receipt.getOrderId(), receipt.getOrderNum(), receipt.getOrderType()),
                receipt.getVendorName(), fromLocationGroup, fromLocationGroup == null ? null : locationGroup,
                receipt.getUsername(), currency == null ? null : new ReferenceObjectCurrencyRest(currency, receipt.getCurrencyRate()),
                true, itemStatusNames);
    }

    /** The receipt of the order, or null when it has none. */
    public Receipt getOrderReceipt(OrderTypeConst orderType, int orderId) {
        // Returns null instead of an empty Optional, so callers must null-check.
        return receiptRepository.findByOrderTypeIdAndOrderId(orderType.getId(), orderId).orElse(null);
    }

    /**
     * Saves a new or changed receipt. A new receipt is Entered; each new line (line number 0) is
     * Entered and numbered after the others. A transfer order's new lines have nothing to receive
     * until they are shipped (markShipped).
     */
    @Transactional(rollbackFor = Exception.class)
    public Receipt saveReceipt(Receipt receipt) {
        // Id 0 marks an unsaved receipt; a saved receipt keeps whatever status it already has.
        if (receipt.getId() == 0) {
            receipt.setStatusId(ReceiptStatusConst.ENTERED.getId());
        }
        // New lines are numbered after the highest existing number, or from 1 when none is set.
        // For lines numbered 1, 2, 0, 0, the two new lines become 3 and 4.
        int lastLine = receipt.getItemsList().stream().mapToInt(ReceiveItem::getLineNum).max().orElse(0);
        for (ReceiveItem item : receipt.getItemsList()) {
            if (item.getLineNum() == 0) {
                item.setLineNum(++lastLine);
                item.setStatusId(ReceiptStatusConst.ENTERED.getId());
                if (receipt.getOrderTypeId() == OrderTypeConst.TO.getId()) {
                    item.setQuantityToReceive(Quantity.ZERO);
                }
            }
        }
        // Returns the repository's saved instance, which callers should use instead of the
        // argument.
        return receiptRepository.save(receipt);
    }

    /** Makes a shipped quantity of a transfer order line receivable. */
    @Transactional(rollbackFor = Exception.class)
    public void markShipped(OrderTypeConst orderType, int orderId, int orderItemId, Quantity quantity) {
        // The quantity is added to every line of that order item, so repeated shipments
        // accumulate: 0 after saving, 5 after shipping 5, 8 after shipping 3 more. Without a
        // receipt the call does nothing.
        Receipt receipt = getOrderReceipt(orderType, orderId);
        if (receipt != null) {
            receipt.getItemsList().stream().filter(item -> item.getOrderItemId() == orderItemId)
                    .forEach(item -> item.setQuantityToReceive(item.getQuantityToReceive().add(quantity)));
            receiptRepository.save(receipt);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteReceipt(OrderTypeConst orderType, int orderId) {
        // Does nothing when the order has no receipt.
        receiptRepository.findByOrderTypeIdAndOrderId(orderType.getId(), orderId).ifPresent(receiptRepository::delete);
    }

    @Transactional(rollbackFor = Exception.class)
    public void voidReceipt(OrderTypeConst orderType, int orderId) {
        Receipt receipt = getOrderReceipt(orderType, orderId);
        if (receipt != null) {
            // Voids the header and every line, whatever their current status.
            receipt.setStatusId(ReceiptStatusConst.VOID.getId());
            receipt.getItemsList().forEach(item -> item.setStatusId(ReceiptStatusConst.VOID.getId()));
            receiptRepository.save(receipt);
        }
    }

    /**
     * Closes the Entered lines of those order lines short; the receipt is closed short once no
     * Entered line remains.
     */
    @Transactional(rollbackFor = Exception.class)
    public void closeShort(OrderTypeConst orderType, int orderId, Collection<Integer> orderItemIds) {
        Receipt receipt = getOrderReceipt(orderType, orderId);
        if (receipt == null) {
            return;
        }
        // Only Entered lines of the listed order items change; lines already in any other status
        // are left as they are.
        int entered = ReceiptStatusConst.ENTERED.getId();
        receipt.getItemsList().stream()
                .filter(item -> item.getStatusId() == entered && orderItemIds.contains(item.getOrderItemId()))
                .forEach(item -> item.setStatusId(ReceiptStatusConst.CLOSED_SHORT.getId()));
        // The header closes short only when no Entered line remains. With three Entered lines of
        // which two are listed, the third stays Entered and the header is unchanged. A receipt
        // with no lines closes short at once.
        if (receipt.getItemsList().stream().noneMatch(item -> item.getStatusId() == entered)) {
            receipt.setStatusId(ReceiptStatusConst.CLOSED_SHORT.getId());
        }
        receiptRepository.save(receipt);
    }

    /**
     * Returns null when the id is not in the location group cache.
     */
    private static ReferenceObjectRest locationGroupRef(int locationGroupId) {
        LocationGroup locationGroup = CacheListType.LOCATION_GROUP.getFbData(locationGroupId);
        return locationGroup == null ? null : new ReferenceObjectRest(locationGroup.getId(), locationGroup.getName());
    }

}
