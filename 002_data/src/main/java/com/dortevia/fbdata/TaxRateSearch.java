/*
 * Maps the tax_rate table to the TaxRate interface, with an id the database generates on insert.
 */
package com.dortevia.fbdata;

import com.dortevia.fbo.TaxRate;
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
 * A sales tax rate; the rate is a fraction (0.05 is 5 %).
 */
@Entity
@Table(name = "tax_rate")
@Getter
@Setter
@NoArgsConstructor
public class TaxRateSearch implements TaxRate {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String name;
    private String code;
    private Quantity rate;
    private boolean active = true;

    public int getId() {
        return id;
    }

    /**
     * TaxRate reads the id under this name; getId returns the same field, and because it is
     * written out, Lombok does not generate its own.
     */
    @Override
    public int getID() {
        return id;
    }
}
