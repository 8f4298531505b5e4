/*
 * Maps the part table to the Part interface, which reads the id through getID and the number
 * through getNum. Tracking kinds come from a join table, and custom fields from one JSON column.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.CustomFieldMapConverter;
import com.dortevia.fbo.part.Part;
import com.dortevia.fbo.tracking.PartTracking;
import com.evnt.util.Money;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A part: something kept in stock, bought or made. Its stock is in the part's UOM.
 */
@Entity
@Table(name = "part")
@Getter
@Setter
@NoArgsConstructor
public class PartSearchImpl implements Part {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String number;
    private String description;
    private String type;
    private int uomId;
    private String upc;
    private boolean active = true;
    private Money averageCost = Money.ZERO;
    /**
     * Loaded eagerly along with the part, through the part_tracking_kind join table.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "part_tracking_kind")
    private List<PartTracking> trackingList = new ArrayList<>();
    /**
     * Stored as JSON text by CustomFieldMapConverter, in a column of at most 4000 characters.
     */
    @Convert(converter = CustomFieldMapConverter.class)
    @Column(length = 4000)
    private Map<Integer, String> customFieldMap = new LinkedHashMap<>();
    /**
     * AuditRevisionListener.stamp fills this and username by property name on save, whenever it
     * runs for this entity.
     */
    private Date dateLastModified;
    private String username;

    public int getId() {
        return id;
    }

    /**
     * getId and getID return the same field; the capitalised one serves the Part interface.
     */
    @Override
    public int getID() {
        return id;
    }

    @Override
    public String getNum() {
        return number;
    }
}
