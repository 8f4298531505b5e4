/*
 * JPA entity for a pick in table pick, with Lombok accessors. It holds defaults for status, type
 * and priority. It names its order by type id, id and number, and names the location group to pick
 * from. Its items are not mapped here; they are found by their pickId column.
 */
package com.dortevia.fbo.picking;

import com.dortevia.fbdata.CustomFieldMapConverter;
import com.dortevia.sdk.constants.pick.PickItemStatusConst;
import com.dortevia.sdk.constants.pick.PickTypeConst;
import com.dortevia.sdk.constants.pick.PriorityConst;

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
 * A pick: the stock to gather in one location group for one order; its items are
 * {@link PickItem} rows with its id. orderInfo names the order's customer or other party.
 */
@Entity
@Table(name = "pick")
@Getter
@Setter
@NoArgsConstructor
public class Pick {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String num;
    /**
     * New picks start as ENTERED, of type PICK and at NORMAL priority. The status uses the pick
     * item constants.
     */
    private int statusId = PickItemStatusConst.ENTERED.getId();
    private int typeId = PickTypeConst.PICK.getId();
    private int priorityId = PriorityConst.NORMAL.getId();
    private int locationGroupId;
    /**
     * Together, the order type id and order id name the source order. orderNum is a copy kept for
     * display.
     */
    private int orderTypeId;
    private int orderId;
    private String orderNum;
    private String orderInfo;
    private int carrierId;
    private int carrierServiceId;
    private boolean toBePrinted;
    private Date dateCreated;
    private Date dateScheduled;
    private Date dateStarted;
    private Date dateLastModified;
    private String username;
    /**
     * Up to 4000 characters in one converted column. Insertion order is kept.
     */
    @Convert(converter = CustomFieldMapConverter.class)
    @Column(length = 4000)
    private Map<Integer, String> customFieldMap = new LinkedHashMap<>();
}
