/*
 * Maps the product table: a saleable item linked to its part only through the plain id partId,
 * with a price, a UOM and custom fields kept as JSON.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.CustomFieldMapConverter;
import com.evnt.util.Money;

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
 * A product: a part as it is sold, with its price per unit of its UOM.
 */
@Entity
@Table(name = "product")
@Getter
@Setter
@NoArgsConstructor
public class ProductSearchImpl {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String number;
    private String description;
    private int partId;
    private Money price = Money.ZERO;
    private int uomId;
    private boolean active = true;
    /**
     * The same kind of JSON column as on the part, written and read by CustomFieldMapConverter.
     */
    @Convert(converter = CustomFieldMapConverter.class)
    @Column(length = 4000)
    private Map<Integer, String> customFieldMap = new LinkedHashMap<>();
    /**
     * Written on save by AuditRevisionListener.stamp together with username, whenever that
     * listener runs for this entity.
     */
    private Date dateLastModified;
    private String username;

    /**
     * Returns number under a second name, alongside Lombok's getNumber.
     */
    public String getProductNum() {
        return number;
    }
}
