/*
 * Assembles the REST view of a whole receipt and all its line items. Status and type ids are
 * mapped to names here, while the order, vendor, location groups, user and currency arrive already
 * resolved from the caller. Each ReceiveItem becomes a ReceiptItemRest. Every item gets the same
 * currency rate and showCost flag, and its status name is looked up by item id in the map the
 * caller supplies.
 */
package com.dortevia.rest.data.receiving;

import com.evnt.util.Quantity;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbo.receiving.Receipt;
import com.dortevia.rest.data.common.ReferenceObjectOrder;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.currency.ReferenceObjectCurrencyRest;
import com.dortevia.sdk.constants.ReceiptStatusConst;
import com.dortevia.sdk.constants.ReceiptTypeConst;
import lombok.Getter;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Getter
@NoArgsConstructor
public class ReceiptRest {
    private int id;
    @JsonProperty("status")
    private String statusName;
    @JsonProperty("type")
    private String typeName;
    private ReferenceObjectOrder order;
    private String vendorName;
    private ReferenceObjectRest locationGroup;
    private ReferenceObjectRest fromLocationGroup;
    private ReferenceObjectRest toLocationGroup;
    private String username;
    private String orderNote;
    private boolean dropShip;
    private ReferenceObjectCurrencyRest currency;
    /**
     * Receipt lines keep the order returned by getItemsList.
     */
    @JsonProperty("receiptItems")
    private List<ReceiptItemRest> receiptItems;

    /**
     * itemStatusNames is keyed by ReceiveItem id. An item with no entry gets a null status, and a
     * null map would fail as soon as the first item is mapped.
     */
    public ReceiptRest(final Receipt receipt,
                       final ReferenceObjectRest locationGroup,
                       final ReferenceObjectOrder order,
                       final String vendorName,
                       final ReferenceObjectRest fromLocationGroup,
                       final ReferenceObjectRest toLocationGroup,
                       final String username,
                       final ReferenceObjectCurrencyRest currency,
                       final boolean showCost,
                       final Map<Integer, String> itemStatusNames) {
        this.id = receipt.getId();
        this.statusName = ReceiptStatusConst.getConstant(receipt.getStatusId());
        this.typeName = ReceiptTypeConst.getConstant(receipt.getTypeId());
        this.order = order;
        this.vendorName = vendorName;
        this.locationGroup = locationGroup;
        this.fromLocationGroup = fromLocationGroup;
        this.toLocationGroup = toLocationGroup;
        this.username = username;
        this.orderNote = receipt.getOrderNote();
        this.dropShip = receipt.isDropShipPO();
        this.currency = currency;
        // With no currency, or a currency without a rate, the rate falls back to ONE, so each
        // item's multi-currency tax is computed as if no conversion applied.
        final Quantity currencyRate = currency != null && currency.getRate() != null ? currency.getRate() : Quantity.ONE;
        // Each line is converted in list order with the shared rate and showCost flag; an empty
        // item list gives an empty receiptItems list.
        this.receiptItems = receipt.getItemsList().stream()
                .map(receiveItem -> new ReceiptItemRest(receiveItem, currencyRate, showCost, itemStatusNames.get(receiveItem.getID())))
                .collect(Collectors.toList());
    }
}
