package com.dortevia.fbo;

import com.dortevia.fbdata.misc.UomFpo;
import com.evnt.common.CacheListType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A conversion from the unit that holds it to another unit: a quantity in the holding unit times
 * multiply, divided by factor, is the quantity in the other unit.
 */
@Entity
@Table(name = "uom_conversion")
@Getter
@Setter
@NoArgsConstructor
public class UOMConversion {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private int toUomId;
    private String description;
    @Column(precision = 30, scale = 10)
    private BigDecimal factor = BigDecimal.ONE;
    @Column(precision = 30, scale = 10)
    private BigDecimal multiply = BigDecimal.ONE;

    public int getToUOMID() {
        return toUomId;
    }

    public String getToUOMCode() {
        UomFpo toUom = CacheListType.UOM.getFbData(toUomId);
        return toUom == null ? null : toUom.getCode();
    }

    public String getToUomName() {
        UomFpo toUom = CacheListType.UOM.getFbData(toUomId);
        return toUom == null ? null : toUom.getName();
    }
}
