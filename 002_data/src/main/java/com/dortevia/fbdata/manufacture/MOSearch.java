/*
 * Flattens a manufacture order into a row for search results, copying its id, number, status name
 * and scheduled date, and looking up the sales order number and the location group name from
 * related records.
 */
package com.dortevia.fbdata.manufacture;

import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbo.impl.wo.MOItem;
import com.dortevia.fbo.wo.MO;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.evnt.common.CacheListType;

import java.util.Date;

import lombok.Getter;

/**
 * A manufacture order as a search row shows it; the BOM is that of its first configuration.
 */
@Getter
public class MOSearch {
    private final int id;
    private final String num;
    private String bomNum;
    private String bomDesc;
    private final String SONumber;
    private final String status;
    private final Date dateScheduled;
    private final String locGroup;

    public MOSearch(MO mo) {
        this.id = mo.getID();
        this.num = mo.getNum();
        // Only the first item of BOM type that has a BOM set is used. If no item matches, bomNum
        // and bomDesc stay null.
        for (MOItem item : mo.getItems()) {
            if (item.getType() == BOMItemTypeConst.BOM && item.getBom() != null) {
                this.bomNum = item.getBom().getNum();
                this.bomDesc = item.getBom().getDescription();
                break;
            }
        }
        // An SO id of zero or below is read as no sales order, so getSO() is not called.
        this.SONumber = mo.getSOID() > 0 ? mo.getSO().getNumber() : null;
        this.status = mo.getStatus().getName();
        this.dateScheduled = mo.getDateScheduled();
        LocationGroup group = CacheListType.LOCATION_GROUP.getFbData(mo.getLocationGroupId());
        this.locGroup = group == null ? null : group.getName();
    }
}
