/*
 * Maps a purchase order header to the purchase_order table. It holds the number, status and type,
 * vendor and buyer, the dates through the order's life, tax and currency settings, shipping
 * choices, and the ship-to and remit-to addresses. Lines are not mapped here and link back only
 * through their own poId column.
 */
package com.dortevia.fbdata.purchasing;

import com.dortevia.fbdata.CustomFieldMapConverter;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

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
 * A purchase order header; its lines are PurchaseOrderItemFpo rows with its id as poId.
 */
@Entity
@Table(name = "purchase_order")
@Getter
@Setter
@NoArgsConstructor
public class PurchaseOrderFpo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String num;
    /**
     * Status, type, vendor and the other *Id fields are plain int columns rather than mapped
     * relations. Nothing is loaded with the order, and an id that was never set reads as 0.
     */
    private int statusId;
    private int typeId;
    private int vendorId;
    private String vendorContact;
    private String vendorSO;
    private String customerSO;
    private int buyerId;
    private String buyer;
    private String deliverTo;
    private int revisionNum;
    private int locationGroupId;
    private int issuedByUserId;
    private Date dateIssued;
    private Date dateCreated;
    private Date dateConfirmed;
    private Date dateRevision;
    private Date dateFirstShip;
    private Date dateCompleted;
    private Date dateLastModified;
    private String username;
    private int taxRateId;
    private String taxRateName;
    /**
     * totalTax starts at zero and currencyRate at one on a new order, so neither is null before it
     * is set.
     */
    private Money totalTax = Money.ZERO;
    private boolean totalIncludesTax;
    private int currencyId;
    private Quantity currencyRate = Quantity.ONE;
    private int qbClassId;
    private int carrierId;
    private int carrierServiceId;
    private int fobPointId;
    private int paymentTermsId;
    private int shipTermsId;
    /**
     * The note may run to 4000 characters, the same limit the custom fields below have in their
     * converted text form.
     */
    @Column(length = 4000)
    private String note;
    private String url;
    private String email;
    private String phone;
    private String shipToName;
    private String shipToAddress;
    private String shipToCity;
    private int shipToStateId;
    private String shipToZip;
    private int shipToCountryId;
    private String remitToName;
    private String remitAddress;
    private String remitCity;
    private int remitStateId;
    private String remitZip;
    private int remitCountryId;

    @Convert(converter = CustomFieldMapConverter.class)
    @Column(length = 4000)
    private Map<Integer, String> customFieldMap = new LinkedHashMap<>();
}
