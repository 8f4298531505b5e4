/*
 * Exposes vendor search and vendor memo handling under /vendors, passing each request to
 * LogicVendor. The search merges an optional body's custom field list into the query-bound
 * parameters. The memo endpoints take a vendor id and, where needed, a memo id and a memo body.
 * Nothing else is stored between requests.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.purchasing.LogicVendor;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.vendor.VendorSearchParamsRest;
import com.dortevia.rest.data.vendor.VendorSearchRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/vendors")
public class ControllerVendor extends RestModule
{
  /**
   * Injected into the field by Spring rather than through a constructor. The field is therefore
   * non-final and is set only after the bean has been constructed.
   */
  @Autowired
  private LogicVendor logicVendor;
  
  @GetMapping("")
  public SearchResultsRest<VendorSearchRest> getVendorList(VendorSearchParamsRest params,
                                                           @RequestBody(required = false) VendorSearchParamsRest body) throws FBRestException
  {
    // The body's custom field list replaces whatever the query binding put there; with no body,
    // params is used exactly as bound.
    if (body != null) params.setCustomFieldList(body.getCustomFieldList());
    return logicVendor.getVendorSearchListRest(params);
  }
  
  @GetMapping("{vendorId}/memos/{memoId}")
  public MemoRest getMemo(@PathVariable int vendorId, @PathVariable int memoId) throws FBException
  {
    return logicVendor.getMemoRest(vendorId, memoId);
  }
  
  @GetMapping("{vendorId}/memos")
  public List<MemoRest> getMemoList(@PathVariable int vendorId) throws FBException
  {
    return logicVendor.getMemoListRest(vendorId);
  }
  
  @PostMapping("{vendorId}/memos")
  public MemoRest createMemo(@PathVariable int vendorId, @RequestBody MemoRest memoRest) throws FBException
  {
    return logicVendor.createMemoRest(vendorId, memoRest);
  }
  
  /**
   * POST to a specific memo id updates that memo, while POST to the memos collection above creates
   * a new one.
   */
  @PostMapping("{vendorId}/memos/{memoId}")
  public MemoRest updateMemo(@PathVariable int vendorId, @PathVariable int memoId, @RequestBody MemoRest memoRest) throws FBException
  {
    return logicVendor.updateMemoRest(vendorId, memoId, memoRest);
  }
  
  @DeleteMapping("{vendorId}/memos/{memoId}")
  public void deleteMemo(@PathVariable int vendorId, @PathVariable int memoId) throws FBException
  {
    logicVendor.deleteMemoRest(vendorId, memoId);
  }
}
