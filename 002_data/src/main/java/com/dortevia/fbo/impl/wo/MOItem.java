/*
 * JPA entity for one manufacture-order line, stored in mo_item, with Lombok generating its
 * getters, setters and no-argument constructor. The owning order is a lazy many-to-one and the BOM
 * an eager one. The parent item, part, unit, class, priority and category are plain int ids. The
 * part and unit are looked up in the cache lists on each call. The upper-case ID getters stand
 * beside the Lombok ones and return the same fields.
 */
package com.dortevia.fbo.impl.wo;

import com.dortevia.fbdata.inventory.PartSearchImpl;
import com.dortevia.fbo.UOM;
import com.dortevia.fbo.wo.BOM;
import com.dortevia.fbo.wo.MO;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.MOStatusConst;
import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One item of a manufacture order: a configuration (type BOM) or a BOM line under one.
 */
@Entity
@Table(name = "mo_item")
@Getter
@Setter
@NoArgsConstructor
public class MOItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    /**
     * Lazy, so the order row is read only when something such as hasSO first touches it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "moId")
    private MO mo;
    /**
     * The parent is a bare id, not a relation, so nothing here ties it to an existing row.
     */
    private int parentItemId;
    /**
     * Stored by constant name, so renaming a constant stops existing rows from reading back.
     */
    @Enumerated(EnumType.STRING)
    private BOMItemTypeConst type;
    @Enumerated(EnumType.STRING)
    private MOStatusConst status;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "bomId")
    private BOM bom;
    private int partId;
    private String description;
    /**
     * The quantities start at zero rather than null, while the Money fields below start as null.
     */
    private Quantity qtyToFulfill = Quantity.ZERO;
    private Quantity qtyFulfilled = Quantity.ZERO;
    private int uomId;
    private Money priceAdjustment;
    private Money unitCost;
    private Date dateScheduled;
    private Date dateScheduledToStart;
    @Column(length = 4000)
    private String instructionNote;
    private int sortId;
    private int stageLevel;
    private boolean stage;
    private boolean oneTimeItem;
    private int qbClassId;
    private int priorityId;
    private int calCategoryId;

    public int getID() {
        return id;
    }

    public int getParentItemID() {
        return parentItemId;
    }

    /**
     * Needs type to be set; it gives the constant's numeric id while the column holds the
     * constant's name.
     */
    public int getTypeID() {
        return type.getId();
    }

    public int getSortID() {
        return sortId;
    }

    public int getQbClassID() {
        return qbClassId;
    }

    public String getQbClass() {
        return MO.className(qbClassId);
    }

    public int getPriorityID() {
        return priorityId;
    }

    public PartSearchImpl getPartSearch() {
        return CacheListType.PART.getFbData(partId);
    }

    public UOM getUOM() {
        return CacheListType.UOM.getFbData(uomId);
    }

    /**
     * True only for a positive sales order id on the order, so 0 counts as none; calling it loads
     * the lazy order.
     */
    public boolean hasSO() {
        return mo.getSOID() > 0;
    }
}
