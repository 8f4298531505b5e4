/*
 * Persists a unit of measure in the uom table and exposes it through the UOM interface. The unit
 * owns the list of UOMConversion rows that convert from it.
 */
package com.dortevia.fbdata.misc;

import com.dortevia.fbo.UOM;
import com.dortevia.fbo.UOMConversion;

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
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A unit of measure with its conversions to other units. Seeded units are read-only.
 */
@Entity
@Table(name = "uom")
@Getter
@Setter
@NoArgsConstructor
public class UomFpo implements UOM {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String name;
    private String code;
    private String description;
    private boolean active = true;
    private boolean readOnly;

    /**
     * The conversions are loaded with every unit, and saves and deletes cascade to them. A
     * conversion removed from the list is deleted. Each conversion row points back to its unit
     * through its fromUomId column.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "fromUomId")
    private List<UOMConversion> conversions = new ArrayList<>();

    /**
     * Returns the same value as getId, under the name that UOM requires.
     */
    @Override
    public int getUomId() {
        return id;
    }
}
