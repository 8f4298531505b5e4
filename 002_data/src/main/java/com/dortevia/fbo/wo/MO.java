/*
 * Maps a manufacture order and its items to the mo table, and derives two values from them. The
 * items list is owned by the order, so saving or deleting the order cascades to its MOItem rows.
 * getPercentComplete counts only top-level BOM-type items. className turns an accounting class id
 * into a name through the shared cache, and WO uses it too.
 */
package com.dortevia.fbo.wo;

import com.dortevia.fbdata.CustomFieldMapConverter;
import com.dortevia.fbdata.accounting.QBClassSearch;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbo.impl.wo.MOItem;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.MOStatusConst;
import com.evnt.common.CacheListType;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.ConstraintMode;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.ForeignKey;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A manufacture order: its items are configurations (type BOM, parentItemId 0) and the BOM lines
 * under them.
 */
@Entity
@Table(name = "mo")
@Getter
@Setter
@NoArgsConstructor
public class MO {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String num;
    @Enumerated(EnumType.STRING)
    private MOStatusConst status;
    private int revision;
    @Column(length = 4000)
    private String note;
    private int locationGroupId;
    private int soId;
    /**
     * A read-only view of the soId column, with no database foreign key. Setting so alone does not
     * change the stored link; set soId instead.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "soId", insertable = false, updatable = false, foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private SalesOrderFpo so;
    private int qbClassId;
    private String url;
    private Date dateCreated;
    private Date dateIssued;
    private Date dateCompleted;
    private Date dateScheduled;
    private Date dateLastModified;
    private String username;

    /**
     * The converter stores the whole map in one column of at most 4000 characters, and the
     * LinkedHashMap keeps fields in insertion order.
     */
    @Convert(converter = CustomFieldMapConverter.class)
    @Column(length = 4000)
    private Map<Integer, String> customFieldMap = new LinkedHashMap<>();

    /**
     * The owning side is MOItem's mo field, so an added item must also have its mo set. With
     * orphanRemoval, taking an item out of this list deletes its row on flush.
     */
    @OneToMany(mappedBy = "mo", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    private List<MOItem> items = new ArrayList<>();

    public int getID() {
        return id;
    }

    public int getSOID() {
        return soId;
    }

    public SalesOrderFpo getSO() {
        return so;
    }

    public int getQbClassID() {
        return qbClassId;
    }

    /**
     * Looked up on every call; null when the id is 0 or the cache has no such class.
     */
    public String getQbClass() {
        return className(qbClassId);
    }

    public String getUserName() {
        return username;
    }

    /**
     * The fulfilled share of the configurations' quantities, as a fraction.
     */
    public BigDecimal getPercentComplete() {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal done = BigDecimal.ZERO;
        for (MOItem item : items) {
            // Top-level BOM items only; for example, items to fulfill 10 and 5 with 4 and 5
            // fulfilled give 9 / 15.
            if (item.getType() == BOMItemTypeConst.BOM && item.getParentItemID() == 0) {
                total = total.add(item.getQtyToFulfill().toBigDecimal());
                done = done.add(item.getQtyFulfilled().toBigDecimal());
            }
        }
        // A total of zero gives ZERO instead of dividing by zero. 9 / 15 gives 0.6000, stripped to
        // 0.6, so 1 means fully complete.
        return total.signum() == 0 ? BigDecimal.ZERO : done.divide(total, 4, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    /** The name of the accounting class with that id, or null. */
    public static String className(int qbClassId) {
        // Ids of 0 or below skip the cache lookup.
        QBClassSearch qbClass = qbClassId > 0 ? CacheListType.QB_CLASS.getFbData(qbClassId) : null;
        return qbClass == null ? null : qbClass.getName();
    }
}
