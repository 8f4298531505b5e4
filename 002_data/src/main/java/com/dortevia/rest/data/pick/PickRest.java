/*
 * Builds a read-only snapshot of a pick for REST output. The constructor copies the pick's fields
 * and turns its status, type and priority ids into names. It resolves the location group from the
 * cache and wraps the order as a reference. It also converts the given items and the custom fields
 * to REST types. JsonProperty renames the name and list fields in the JSON.
 */
package com.dortevia.rest.data.pick;

import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbo.picking.Pick;
import com.dortevia.fbo.picking.PickItem;
import com.dortevia.rest.data.common.ReferenceObjectOrder;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.pick.PickItemStatusConst;
import com.dortevia.sdk.constants.pick.PickTypeConst;
import com.dortevia.sdk.constants.pick.PriorityConst;
import com.evnt.common.CacheListType;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * REST view of a pick with its items.
 */
@Getter
@NoArgsConstructor
public class PickRest {
    private int id;
    private String number;
    @JsonProperty("status")
    private String statusName;
    @JsonProperty("type")
    private String typeName;
    @JsonProperty("priority")
    private String priorityName;
    private ReferenceObjectRest locationGroup;
    private ReferenceObjectOrder order;
    private String username;
    private Date dateCreated;
    private Date dateScheduled;
    private Date dateStarted;
    @JsonProperty("pickItems")
    private List<PickItemRest> pickItemList;
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;

    public PickRest(Pick pick, List<PickItem> pickItems) {
        id = pick.getId();
        number = pick.getNum();
        // The names come from constant lookups by id, and the code expects each id to resolve.
        statusName = PickItemStatusConst.getConstant(pick.getStatusId()).getName();
        typeName = PickTypeConst.getConstant(pick.getTypeId()).getName();
        priorityName = PriorityConst.getConstant(pick.getPriorityId()).getName();
        LocationGroup group = CacheListType.LOCATION_GROUP.getFbData(pick.getLocationGroupId());
        // locationGroup stays null when the cache has no group for the pick's id.
        if (group != null) {
            locationGroup = new ReferenceObjectRest(group.getId(), group.getName());
        }
        order = new ReferenceObjectOrder(pick.getOrderId(), pick.getOrderNum(),
                OrderTypeConst.getConstant(pick.getOrderTypeId()).getName());
        username = pick.getUsername();
        dateCreated = pick.getDateCreated();
        dateScheduled = pick.getDateScheduled();
        dateStarted = pick.getDateStarted();
        // Items come from the argument, not from the pick, so the caller chooses which ones
        // appear. toList returns an unmodifiable list.
        pickItemList = pickItems.stream().map(PickItemRest::new).toList();
        // Custom fields are listed in the map's iteration order.
        customFieldList = pick.getCustomFieldMap().entrySet().stream()
                .map(entry -> new CustomFieldRest(entry.getKey(), entry.getValue())).toList();
    }
}
