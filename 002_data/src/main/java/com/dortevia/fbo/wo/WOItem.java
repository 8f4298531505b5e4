/*
 * Maps one work order line to wo_item: its type, part, quantities, cost and destination location.
 * The line belongs to a WO through woId and owns its ConsumeItem rows. It keeps the MO item as a
 * plain id, and getUOM resolves the unit from the cache.
 */
package com.dortevia.fbo.wo;

import com.dortevia.fbo.Location;
import com.dortevia.fbo.UOM;
import com.dortevia.fbo.impl.wo.ConsumeItem;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A line of a work order: a finished good to make or a raw good to consume.
 */
@Entity
@Table(name = "wo_item")
@Getter
@Setter
@NoArgsConstructor
public class WOItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    /**
     * The owning side of WO.items, loaded lazily. Set it when adding the line to a work order.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "woId")
    private WO wo;
    /**
     * A bare id, not a mapped relation, so no entity is loaded for it.
     */
    private int moItemId;
    /**
     * Stored by constant name, so renaming a constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    private BOMItemTypeConst type;
    private int partId;
    private String description;
    /**
     * Quantities start at zero, so a new line never holds null.
     */
    private Quantity qtyToFulfill = Quantity.ZERO;
    private Quantity qtyUsed = Quantity.ZERO;
    private Quantity qtyScrapped = Quantity.ZERO;
    private int uomId;
    private Money cost = Money.ZERO;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "destLocationId")
    private Location destLocation;

    /**
     * Consume items are saved and deleted with the line; ones removed from the list are deleted.
     */
    @OneToMany(mappedBy = "woItem", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    private List<ConsumeItem> consumeItems = new ArrayList<>();

    public int getID() {
        return id;
    }

    /**
     * Looked up by uomId on every call.
     */
    public UOM getUOM() {
        return CacheListType.UOM.getFbData(uomId);
    }
}
