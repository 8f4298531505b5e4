package com.dortevia.fbdata.manufacture;

import com.dortevia.sdk.constants.wo.WOStatusConst;
import com.evnt.util.Quantity;

import java.util.Date;

/**
 * A work order as a search row shows it; implemented by {@link com.dortevia.fbo.wo.WO}.
 */
public interface WOSearch {
    int getId();

    String getWONum();

    int getMOID();

    String getMONum();

    int getBOMID();

    String getBOMNum();

    WOStatusConst getStatus();

    String getLocationGroupName();

    Date getDateScheduledFulfillment();

    Date getDateScheduledToStart();

    int getStageLevel();

    Quantity getQuantity();
}
