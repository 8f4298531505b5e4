/*
 * Maps a work order to the wo table and serves it as a WOSearch row. The MO id and number, the BOM
 * and the stage level are all read through the linked MOItem. Group, user and accounting class
 * names are looked up in the cache on each call. The work order owns its WOItem lines, and it
 * keeps its assigned user ids in a separate join table.
 */
package com.dortevia.fbo.wo;

import com.dortevia.fbdata.manufacture.WOSearch;
import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbo.Location;
import com.dortevia.fbo.User;
import com.dortevia.fbo.impl.wo.MOItem;
import com.dortevia.sdk.constants.wo.WOStatusConst;
import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.CollectionTable;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A work order: the build of one manufacture order configuration.
 */
@Entity
@Table(name = "wo")
@Getter
@Setter
@NoArgsConstructor
public class WO implements WOSearch {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String num;
    @Enumerated(EnumType.STRING)
    private WOStatusConst status;
    /**
     * Loaded eagerly. getMOID, getMONum, getStageLevel and the BOM getters read moItem without a
     * null check, so they need it set; only getMoItemID allows null.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "moItemId")
    private MOItem moItem;
    private int locationGroupId;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "locationId")
    private Location location;
    private int customerId;
    private int qbClassId;
    private int calCategoryId;
    private int priorityId;
    /**
     * Counts are whole numbers; getQuantity wraps qtyOrdered as a Quantity.
     */
    private int qtyOrdered;
    private int qtyTarget;
    private int qtyScrapped;
    private Money cost = Money.ZERO;
    @Column(length = 4000)
    private String note;
    private Date dateCreated;
    private Date dateScheduled;
    private Date dateScheduledToStart;
    private Date dateStarted;
    private Date dateFinished;
    private Date dateLastModified;
    private String username;

    /**
     * The ids are stored as rows of wo_assigned_user keyed by woId. The set drops a repeated id
     * and keeps insertion order.
     */
    @ElementCollection
    @CollectionTable(name = "wo_assigned_user", joinColumns = @JoinColumn(name = "woId"))
    @Column(name = "userId")
    private Set<Integer> assignedUserIds = new LinkedHashSet<>();

    /**
     * WOItem's wo field owns the link. With orphanRemoval, a line taken out of this list is
     * deleted on flush.
     */
    @OneToMany(mappedBy = "wo", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    private List<WOItem> items = new ArrayList<>();

    /**
     * Written out because WOSearch declares it; Lombok does not generate a getter that already
     * exists.
     */
    @Override
    public int getId() {
        return id;
    }

    public int getID() {
        return id;
    }

    /**
     * Returns 0 when the work order has no MO item.
     */
    public int getMoItemID() {
        return moItem == null ? 0 : moItem.getID();
    }

    public int getCustomerID() {
        return customerId;
    }

    public int getQbClassID() {
        return qbClassId;
    }

    public String getQbClass() {
        return MO.className(qbClassId);
    }

    public int getPriorityID() {
        return priorityId;
    }

    /** The user who saved the work order last. */
    public User getUser() {
        // Finds the cached user whose user name matches username, ignoring case.
        return CacheListType.USER.getByPropertyIgnoreCase(username, SysUserFpo::getUserName);
    }

    @Override
    public String getWONum() {
        return num;
    }

    @Override
    public int getMOID() {
        return moItem.getMo().getID();
    }

    @Override
    public String getMONum() {
        return moItem.getMo().getNum();
    }

    @Override
    public int getBOMID() {
        // Gives 0 (null for the number) when the MO item has no BOM.
        return moItem.getBom() == null ? 0 : moItem.getBom().getID();
    }

    @Override
    public String getBOMNum() {
        return moItem.getBom() == null ? null : moItem.getBom().getNum();
    }

    @Override
    public String getLocationGroupName() {
        // Returns null when the cache holds no group for locationGroupId.
        LocationGroup group = CacheListType.LOCATION_GROUP.getFbData(locationGroupId);
        return group == null ? null : group.getName();
    }

    @Override
    public Date getDateScheduledFulfillment() {
        // Scheduled fulfillment is dateScheduled, not dateScheduledToStart.
        return dateScheduled;
    }

    @Override
    public int getStageLevel() {
        return moItem.getStageLevel();
    }

    @Override
    public Quantity getQuantity() {
        // Builds a new Quantity from qtyOrdered on each call; for example, 12 gives a Quantity of
        // 12. Target and scrapped counts do not affect it.
        return new Quantity(qtyOrdered);
    }
}
