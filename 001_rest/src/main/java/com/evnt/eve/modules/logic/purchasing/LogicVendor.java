/*
 * Filters the cached vendor list against the search parameters and returns the matches as REST
 * rows. The memo methods first check that the vendor exists in that cache, then hand the call to
 * the memo module under the vendor record type. Because every memo call goes through checkVendor
 * first, an unknown vendor id yields a NOT_FOUND error and never reaches the memo module.
 */
package com.evnt.eve.modules.logic.purchasing;

import com.dortevia.fbdata.purchases.VendorSearch;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.vendor.VendorSearchParamsRest;
import com.dortevia.rest.data.vendor.VendorSearchRest;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.EveMemoModule;
import com.evnt.util.Util;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Vendor search and vendor memos.
 */
@Service
public class LogicVendor {
    /**
     * Record type passed as the first argument of every memo module call below, so these calls
     * address vendor memos.
     */
    private static final String MEMO_RECORD_TYPE = "Vendor";

    private final EveMemoModule eveMemoModule;

    public LogicVendor(EveMemoModule eveMemoModule) {
        this.eveMemoModule = eveMemoModule;
    }

    public SearchResultsRest<VendorSearchRest> getVendorSearchListRest(VendorSearchParamsRest params) throws FBRestException {
        // Each filter narrows the cached vendors in turn, and the text fields are compared through
        // Util.containsIgnoreCase. A null active parameter skips the active check, so active and
        // inactive vendors both come back, while TRUE keeps only active ones.
        List<VendorSearchRest> rows = CacheListType.VENDOR.<VendorSearch>getList().stream()
            .filter(vendor -> Util.containsIgnoreCase(vendor.getName(), params.getName()))
            .filter(vendor -> Util.containsIgnoreCase(vendor.getAccountNumber(), params.getAccountNumber()))
            .filter(vendor -> Util.containsIgnoreCase(vendor.getCity(), params.getCity()))
            .filter(vendor -> Util.containsIgnoreCase(vendor.getState(), params.getState()))
            .filter(vendor -> params.getActive() == null || params.getActive() == vendor.isActive())
            .filter(vendor -> Util.matchesCustomFields(vendor.getCustomFieldMap(), params.getCustomFieldList()))
            .map(VendorSearchRest::new)
            .toList();
        // The search parameters travel with the rows into the result object.
        return new SearchResultsRest<>(rows, params);
    }

    public List<MemoRest> getMemoListRest(int vendorId) throws FBException {
        checkVendor(vendorId);
        return eveMemoModule.getMemoList(MEMO_RECORD_TYPE, vendorId);
    }

    public MemoRest getMemoRest(int vendorId, int memoId) throws FBException {
        checkVendor(vendorId);
        return eveMemoModule.getMemo(MEMO_RECORD_TYPE, vendorId, memoId);
    }

    public MemoRest createMemoRest(int vendorId, MemoRest memoRest) throws FBException {
        checkVendor(vendorId);
        return eveMemoModule.createMemo(MEMO_RECORD_TYPE, vendorId, memoRest);
    }

    public MemoRest updateMemoRest(int vendorId, int memoId, MemoRest memoRest) throws FBException {
        checkVendor(vendorId);
        return eveMemoModule.updateMemo(MEMO_RECORD_TYPE, vendorId, memoId, memoRest);
    }

    public void deleteMemoRest(int vendorId, int memoId) throws FBException {
        checkVendor(vendorId);
        eveMemoModule.deleteMemo(MEMO_RECORD_TYPE, vendorId, memoId);
    }

    /**
     * Only the vendor cache is consulted, so an id absent from the cache is reported as not found
     * with HTTP 404.
     */
    private void checkVendor(int vendorId) throws FBRestException {
        if (CacheListType.VENDOR.getFbData(vendorId) == null) {
            throw new FBRestException(HttpStatus.NOT_FOUND, "Vendor " + vendorId + " not found.");
        }
    }


}
