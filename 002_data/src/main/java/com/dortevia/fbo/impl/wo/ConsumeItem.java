/*
 * Maps a consume_item row that ties a work order line and a pick item to a part, a unit and two
 * quantities. Both quantities are zero on a new row.
 */
package com.dortevia.fbo.impl.wo;

import com.dortevia.fbo.UOM;
import com.dortevia.fbo.picking.PickItem;
import com.dortevia.fbo.wo.WOItem;
import com.evnt.common.CacheListType;
import com.evnt.util.Quantity;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * What a raw good line of a work order takes out of stock: origQuantity as planned, quantity as
 * consumed.
 */
@Entity
@Table(name = "consume_item")
@Getter
@Setter
@NoArgsConstructor
public class ConsumeItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    /**
     * Both relations here are lazy, so reading woItem or pickItem outside an open persistence
     * context may fail.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "woItemId")
    private WOItem woItem;
    private int partId;
    private Quantity quantity = Quantity.ZERO;
    private Quantity origQuantity = Quantity.ZERO;
    private int uomId;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pickItemId")
    private PickItem pickItem;

    /**
     * Looks the unit up in the UOM cache by uomId on each call, instead of through a mapped
     * relation.
     */
    public UOM getUom() {
        return CacheListType.UOM.getFbData(uomId);
    }

    /** True when less was consumed than planned. */
    public boolean hasShort() {
        // For example, planned 10 and consumed 7 gives true, while consumed 10 or 12 gives false.
        return quantity.lessThan(origQuantity);
    }
}
