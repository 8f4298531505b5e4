package com.dortevia.fbdata.inventory;

import com.evnt.util.Money;
import com.evnt.util.Quantity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A vendor's cost of a part per unit of the UOM, from the minimum quantity on.
 */
@Entity
@Table(name = "part_cost")
@Getter
@Setter
@NoArgsConstructor
public class PartCost {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private int vendorId;
    private int partId;
    private String vendorPartNumber;
    private Money unitCost = Money.ZERO;
    private Quantity minimumQuantity = Quantity.ZERO;
    private int uomId;
}
