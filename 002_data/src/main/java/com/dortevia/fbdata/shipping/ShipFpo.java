/*
 * Maps a shipment to the ship table. It holds the number and status, the order being shipped, the
 * carrier and service, the ship-to address, who shipped it and when, and custom fields.
 */
package com.dortevia.fbdata.shipping;

import com.dortevia.fbdata.CustomFieldMapConverter;
import com.dortevia.sdk.constants.ShipStatusConst;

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
 * A stored shipment of one order out of one location group; its cartons are
 * {@link com.dortevia.fbo.shipping.Carton} rows with its id. shippedBy is a user id.
 */
@Entity
@Table(name = "ship")
@Getter
@Setter
@NoArgsConstructor
public class ShipFpo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String num;
    /**
     * A new shipment starts in the ENTERED status, stored by its id rather than by name.
     */
    private int statusId = ShipStatusConst.ENTERED.getId();
    /**
     * orderTypeId and orderId together name the order; orderNum is stored beside them as text.
     */
    private int orderTypeId;
    private int orderId;
    private String orderNum;
    private int locationGroupId;
    private int carrierId;
    private int carrierServiceId;
    private int fobPointId;
    private String note;
    private String contact;
    private String email;
    private String phone;
    private String billofLading;
    private String shipToName;
    private String shipToAddress;
    private String shipToCity;
    private int shipToStateId;
    private String shipToZip;
    private int shipToCountryId;
    private int shippedBy;
    private Date dateCreated;
    private Date dateShipped;
    private Date dateLastModified;
    private String username;
    @Convert(converter = CustomFieldMapConverter.class)
    @Column(length = 4000)
    private Map<Integer, String> customFieldMap = new LinkedHashMap<>();

    /**
     * Returns fobPointId under this capitalised name. Lombok also generates getFobPointId for the
     * same field.
     */
    public int getFOBPointId() {
        return fobPointId;
    }
}
