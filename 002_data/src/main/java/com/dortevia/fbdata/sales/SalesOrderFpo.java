/*
 * Maps a sales order header to the so table. It holds the number, status and type, customer and
 * salesman, tax and currency settings, shipping choices, the dates through the order's life, and
 * the ship-to and bill-to addresses. Lines are not mapped here and link back only through their
 * own soId column.
 */
package com.dortevia.fbdata.sales;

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
 * A stored sales order header; its lines are {@link SalesOrderItemFpo} rows with its id.
 */
@Entity
@Table(name = "so")
@Getter
@Setter
@NoArgsConstructor
public class SalesOrderFpo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String num;
    private int statusId;
    private int typeId;
    /**
     * Customer, location group and the other *Id fields are plain int columns, not mapped
     * relations. An id that was never set reads as 0.
     */
    private int customerId;
    private int locationGroupId;
    private int qbClassId;
    private int carrierId;
    private int carrierServiceId;
    private int fobPointId;
    private int paymentTermsId;
    private int shipTermsId;
    private int currencyId;
    /**
     * currencyRate has no default, so it is null on a new order until it is set.
     */
    private Quantity currencyRate;
    private int taxRateId;
    private String taxRateName;
    private Money totalTax = Money.ZERO;
    private boolean totalIncludesTax;
    private String vendorPO;
    private String customerPO;
    private String customerContact;
    private int salesmanId;
    private String salesman;
    private int revisionNum;
    private Date dateCreated;
    private Date dateRevision;
    private Date dateFirstShip;
    private Date dateCompleted;
    private Date dateExpired;
    private Date dateLastModified;
    private String username;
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
    private String billToName;
    private String billToAddress;
    private String billToCity;
    private int billToStateId;
    private String billToZip;
    private int billToCountryId;
    @Convert(converter = CustomFieldMapConverter.class)
    @Column(length = 4000)
    private Map<Integer, String> customFieldMap = new LinkedHashMap<>();

    /**
     * Returns num under a second name; both getters read the same field.
     */
    public String getNumber() {
        return num;
    }
}
