/*
 * Maps one sales order line to the so_item table. It holds the product and its part, the unit, the
 * quantities to fulfill, fulfilled and picked, the prices, tax and scheduling.
 */
package com.dortevia.fbdata.sales;

import com.dortevia.fbdata.CustomFieldMapConverter;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A stored sales order line. Prices are in the home currency; mcTotalPrice is the line total in
 * the order's currency.
 */
@Entity
@Table(name = "so_item")
@Getter
@Setter
@NoArgsConstructor
public class SalesOrderItemFpo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    /**
     * soId links the line to its header and soLineItem orders it there. The header is not loaded
     * with the line.
     */
    private int soId;
    private int soLineItem;
    private int typeId;
    private int statusId;
    private int productId;
    private String productNum;
    private String description;
    private int partId;
    private int uomId;
    private String customerPartNum;
    private Quantity qtyToFulfill = Quantity.ZERO;
    private Quantity qtyFulfilled = Quantity.ZERO;
    private Quantity qtyPicked = Quantity.ZERO;
    /**
     * Unlike the totals, unitPrice has no default, so it is null on a new line until it is set.
     */
    private Money unitPrice;
    private Money totalPrice = Money.ZERO;
    private Money mcTotalPrice = Money.ZERO;
    private int taxId;
    private Quantity taxRate = Quantity.ZERO;
    private Date dateLastFulfillment;
    private Date dateScheduledFulfillment;
    private String revLevel;
    private int qbClassId;
    private String note;
    @Convert(converter = CustomFieldMapConverter.class)
    @Column(length = 4000)
    private Map<Integer, String> customFieldMap = new LinkedHashMap<>();
}
