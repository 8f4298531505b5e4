/*
 * Maps /uoms to LogicUom for searching, fetching, creating, updating and deleting UOM records.
 * Each handler passes its input straight to the logic instance set in the constructor and returns
 * its result.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.setup.LogicUom;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.uom.UomRest;
import com.dortevia.rest.data.uom.UomSearchParamsRest;
import com.dortevia.rest.data.uom.UomSearchRest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/uoms")
public class ControllerUom extends RestModule
{
  private final LogicUom logicUom;

  @Autowired
  public ControllerUom(LogicUom logicUom)
  {
    this.logicUom = logicUom;
  }
  
  /**
   * Unlike the other search endpoints in these controllers, this one binds filters from query
   * parameters only. No request body is read, so there is no custom field list to merge.
   */
  @GetMapping("")
  public SearchResultsRest<UomSearchRest> getUomSearchList(UomSearchParamsRest params) throws FBRestException
  {
    return logicUom.getUomSearchListRest(params);
  }
  
  @GetMapping("{id}")
  public UomRest getUom(@PathVariable int id) throws FBException
  {
    return logicUom.getUomRest(id);
  }

  @PostMapping("")
  public UomRest createUom(@RequestBody UomRest uomRest) throws FBException
  {
    return logicUom.createUomRest(uomRest);
  }

  /**
   * Returns void, so a successful delete writes no response body.
   */
  @DeleteMapping("{id}")
  public void deleteUom(@PathVariable int id) throws FBException
  {
    logicUom.deleteUomRest(id);
  }
  
  /**
   * POST to an existing id updates that record, while POST to the empty path in createUom creates
   * one. The path id is passed to the logic layer alongside the body.
   */
  @PostMapping("{id}")
  public UomRest updateUom(@PathVariable int id, @RequestBody UomRest uomRest) throws FBException
  {
    return logicUom.updateUomRest(id, uomRest);
  }
}
