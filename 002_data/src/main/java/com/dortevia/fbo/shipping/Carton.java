/*
 * JPA entity for one shipment carton in table ship_carton, with Lombok accessors. It names its
 * shipment by a plain shipId. It owns its packed items through a one-way, eagerly loaded list
 * joined on their cartonId column. Weight and size units are text codes, not unit ids.
 */
package com.dortevia.fbo.shipping;

import com.evnt.util.Money;
import com.evnt.util.Quantity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One carton of a shipment with the items packed in it. Unit fields hold UOM codes.
 */
@Entity
@Table(name = "ship_carton")
@Getter
@Setter
@NoArgsConstructor
public class Carton {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    /**
     * A plain id of the shipment, not a relation.
     */
    private int shipId;
    private int cartonNumber;
    private String trackingNum;
    private Quantity freightWeight;
    /**
     * freightWeight is in this unit. width, height and len are in sizeUOM.
     */
    private String freightWeightUOM;
    private Money freightAmount;
    private String sscc;
    private Date dateCreated;
    private Quantity width;
    private Quantity height;
    private Quantity len;
    private String sizeUOM;
    private Money insuredValue;
    private boolean shipperRelease;
    private boolean additionalHandling;

    /**
     * Items load with the carton, and cartonId is written from this side. No ordering is declared.
     * Removing an item from the list deletes its row.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "cartonId")
    private List<ShippingItem> shippingItems = new ArrayList<>();

    public int getID() {
        return id;
    }

    /**
     * The same value as the Lombok getSscc, under the upper-case name.
     */
    public String getSSCC() {
        return sscc;
    }
}
