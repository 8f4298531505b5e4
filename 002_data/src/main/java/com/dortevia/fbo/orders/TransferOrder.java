/*
 * JPA entity for a transfer order in table transfer_order, with Lombok accessors and a no-argument
 * constructor. It owns its two addresses and its lines: all three cascade, and orphan removal
 * deletes any that are dropped. Status, type, location groups, carrier and service are int ids.
 * The getters below turn the ids into constant names or cached records each time they are called.
 * The list of lines is mapped from the line side, so each line must point back at its order.
 */
package com.dortevia.fbo.orders;

import com.dortevia.fbdata.CustomFieldMapConverter;
import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.setup.CarrierSearch;
import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbdata.shipping.CarrierServiceFpo;
import com.dortevia.sdk.constants.to.TOStatusConst;
import com.dortevia.sdk.constants.to.TOTypeConst;
import com.evnt.common.CacheListType;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.OrderBy;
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
 * A transfer order: stock moved from one location group to another. Location groups, carrier and
 * service are kept as ids and read from the cache.
 */
@Entity
@Table(name = "transfer_order")
@Getter
@Setter
@NoArgsConstructor
public class TransferOrder {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String number;
    /**
     * A new order starts as ENTERED. The status and type are held as ids and turned into names
     * only by getStatus and getType.
     */
    private int statusId = TOStatusConst.ENTERED.getId();
    private int typeId;
    private int fromLocationGroupId;
    private int toLocationGroupId;
    private int carrierId;
    private int carrierServiceId;
    /**
     * The order owns each address. Replacing one through setShipFrom or setShipTo deletes the old
     * row through orphanRemoval.
     */
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "ship_from_id")
    private AddressFpo shipFrom;
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "ship_to_id")
    private AddressFpo shipTo;
    private String note;
    private boolean ownerFrom;
    private int revision;
    private String username;
    private Date dateLastModified;
    private Date dateCreated;
    private Date dateIssued;
    private Date dateScheduled;
    private Date dateConfirmed;
    private Date dateFinished;
    /**
     * Kept in one converted column of at most 4000 characters. The LinkedHashMap keeps the field
     * ids in insertion order.
     */
    @Convert(converter = CustomFieldMapConverter.class)
    @Column(length = 4000)
    private Map<Integer, String> customFieldMap = new LinkedHashMap<>();
    /**
     * The line's transferOrder field owns the link. A line added to this list without
     * setTransferOrder would keep an empty foreign key. Lines load sorted by lineItem, and
     * removing one from the list deletes its row.
     */
    @OneToMany(mappedBy = "transferOrder", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("lineItem")
    private List<TransferOrderItem> items = new ArrayList<>();

    public int getID() {
        return id;
    }

    public String getTransferOrderNum() {
        return number;
    }

    public String getStatus() {
        return TOStatusConst.getConstant(statusId).getName();
    }

    public String getType() {
        // A null from getConstant gives a null name instead of an exception.
        TOTypeConst type = TOTypeConst.getConstant(typeId);
        return type == null ? null : type.getName();
    }

    public LocationGroup getShipFromLG() {
        return CacheListType.LOCATION_GROUP.getFbData(fromLocationGroupId);
    }

    public LocationGroup getShipToLG() {
        return CacheListType.LOCATION_GROUP.getFbData(toLocationGroupId);
    }

    public int getCarrierID() {
        return carrierId;
    }

    public String getCarrierName() {
        // Null when the carrier cache has no entry for carrierId. getCarrierServiceName does the
        // same with the service cache.
        CarrierSearch carrier = CacheListType.CARRIER.getFbData(carrierId);
        return carrier == null ? null : carrier.getName();
    }

    public String getCarrierServiceName() {
        CarrierServiceFpo service = CacheListType.CARRIER_SERVICE.getFbData(carrierServiceId);
        return service == null ? null : service.getName();
    }

    /**
     * Returns the live list, not a copy, so lines added or removed through it are saved with the
     * order.
     */
    public List<TransferOrderItem> getItemsList() {
        return items;
    }

    public String getUserName() {
        return username;
    }
}
