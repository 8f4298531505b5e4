/*
 * Serves inventory search and per-part inventory changes under /parts, delegating each to
 * LogicInventory. Search criteria bind from query parameters, and custom field and tracking item
 * lists may also be supplied in a request body. The add, cycle, scrap and move endpoints copy the
 * path's partId into the adjustment body before delegating, so the URL decides which part is
 * changed whatever partId the body holds. Tracking edits pass the partId as a separate argument
 * instead.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.inventory.LogicInventory;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.inventory.InventoryAdjustmentRest;
import com.dortevia.rest.data.inventory.InventorySearchParamsRest;
import com.dortevia.rest.data.inventory.InventorySearchRest;
import com.dortevia.rest.data.inventory.TrackingEditRest;
import com.dortevia.util.FbiException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/parts")
@RestController
public class ControllerInventory extends RestModule {
    private final LogicInventory logicInventory;

    @Autowired
    public ControllerInventory(LogicInventory logicInventory) {
        this.logicInventory = logicInventory;
    }

    /**
     * A GET with an optional body. Query parameters carry the simple criteria, and the body exists
     * only for the two list fields.
     */
    @GetMapping("inventory")
    public SearchResultsRest<InventorySearchRest> getInventoryList(InventorySearchParamsRest params,
    @RequestBody(required = false) InventorySearchParamsRest body) throws FBRestException {

        // When a body is sent, only its custom field and tracking item lists are used, replacing
        // whatever the bound params held for them; its other fields are ignored. Without a body,
        // the params pass through as bound.
        if (body != null) {
            params.setCustomFieldList(body.getCustomFieldList());
            params.setTrackingItemList(body.getTrackingItemList());
        }

        return logicInventory.getInventorySearchListRest(params);
    }

    @PostMapping("{partId}/inventory/add")
    public void addInventory(@PathVariable int partId, @RequestBody InventoryAdjustmentRest inventoryAdjustmentRest) throws FBException, FbiException {
        // Overwrites any partId sent in the body, so an adjustment posted to
        // /parts/5/inventory/add always targets part 5.
        inventoryAdjustmentRest.setPartId(partId);
        logicInventory.addInventoryRest(inventoryAdjustmentRest);
    }

    @PostMapping("{partId}/inventory/cycle")
    public void cycleInventory(@PathVariable int partId, @RequestBody InventoryAdjustmentRest inventoryAdjustmentRest) throws FBException, FbiException {
        // The path id replaces the body's partId here too before the cycle count.
        inventoryAdjustmentRest.setPartId(partId);
        logicInventory.cycleInventoryRest(inventoryAdjustmentRest);
    }

    @PostMapping("{partId}/inventory/scrap")
    public void scrapInventory(@PathVariable int partId, @RequestBody InventoryAdjustmentRest inventoryAdjustmentRest) throws FBException, FbiException {
        // The same partId override applies before scrapping.
        inventoryAdjustmentRest.setPartId(partId);
        logicInventory.scrapInventoryRest(inventoryAdjustmentRest);
    }

    @PostMapping("{partId}/inventory/move")
    public void moveInventory(@PathVariable int partId, @RequestBody InventoryAdjustmentRest inventoryAdjustmentRest) throws FBException, FbiException {
        // The same partId override applies before moving.
        inventoryAdjustmentRest.setPartId(partId);
        logicInventory.moveInventoryRest(inventoryAdjustmentRest);
    }

    @PostMapping("{partId}/inventory/tracking")
    public void modifyTracking(@PathVariable int partId, @RequestBody TrackingEditRest trackingEdit) throws FBException, FbiException {
        // The body's type has no partId setter call here, so the path id is passed to
        // modifyTrackingRest as its own argument.
        logicInventory.modifyTrackingRest(partId, trackingEdit);
    }
}
