/*
 * Maps one purchase order line to the purchase_order_item table. It holds the part and its unit,
 * the quantities to fulfill, fulfilled and picked, the costs, tax and scheduling, and the
 * outsourced part details.
 */
package com.dortevia.fbdata.purchasing;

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
 * One line of a purchase order. totalCost is unitCost times qtyToFulfill, mcTotalCost the same in
 * the order's currency; tax is the total times taxRate.
 */
@Entity
@Table(name = "purchase_order_item")
@Getter
@Setter
@NoArgsConstructor
public class PurchaseOrderItemFpo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    /**
     * poId ties the line to its header and poLineItem places it on that header. poId is a plain
     * int, so the header is never loaded with the line.
     */
    private int poId;
    private int poLineItem;
    private int typeId;
    private int statusId;
    private int partId;
    private String partNum;
    private String description;
    /**
     * The outsourced part fields are kept apart from partId and partNum, each with its own id,
     * number and description.
     */
    private int outsourcedPartId;
    private String outsourcedPartNumber;
    private String outsourcedPartDescription;
    private int uomId;
    private String vendorPartNum;
    /**
     * Every quantity, every money field and taxRate start at zero, so a new line has no null
     * amounts.
     */
    private Quantity qtyToFulfill = Quantity.ZERO;
    private Quantity qtyFulfilled = Quantity.ZERO;
    private Quantity qtyPicked = Quantity.ZERO;
    private Money unitCost = Money.ZERO;
    private Money totalCost = Money.ZERO;
    private Money mcTotalCost = Money.ZERO;
    private int taxId;
    private Quantity taxRate = Quantity.ZERO;
    private Date dateLastFulfillment;
    private Date dateScheduledFulfillment;
    private String revLevel;
    private int qbClassId;
    @Column(length = 4000)
    private String note;
    private int customerId;

    @Convert(converter = CustomFieldMapConverter.class)
    @Column(length = 4000)
    private Map<Integer, String> customFieldMap = new LinkedHashMap<>();
}
