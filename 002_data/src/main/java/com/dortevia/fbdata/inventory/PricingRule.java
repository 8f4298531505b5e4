package com.dortevia.fbdata.inventory;

import com.evnt.util.Money;
import com.evnt.util.Quantity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Adjusts a product's unit price by a percent and/or an amount, for one product or all (id 0),
 * one customer or all (id 0), from a minimum quantity, between two dates when they are set.
 */
@Entity
@Table(name = "pricing_rule")
@Getter
@Setter
@NoArgsConstructor
public class PricingRule {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String name;
    private int productId;
    private int customerId;
    private Quantity percent = Quantity.ZERO;
    private Money amount = Money.ZERO;
    private Quantity minimumQuantity = Quantity.ZERO;
    private Date dateBegin;
    private Date dateEnd;
    private boolean active = true;
}
