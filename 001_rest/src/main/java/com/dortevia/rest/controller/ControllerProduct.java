/*
 * Serves products under /products: search, a best-price lookup, delete, and the memos attached to
 * a product. Each method is a thin pass-through to LogicProduct. The only work done here is
 * merging the search body into the query parameters and unpacking the best-price parameters into
 * separate arguments.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.inventory.LogicProduct;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.product.ProductBestPriceParamRest;
import com.dortevia.rest.data.product.ProductBestPriceRest;
import com.dortevia.rest.data.product.ProductSearchParamsRest;
import com.dortevia.rest.data.product.ProductSearchRest;
import com.dortevia.util.FbiException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/products")
@RestController
public class ControllerProduct extends RestModule {

	private final LogicProduct logicProduct;

	@Autowired
	public ControllerProduct(LogicProduct logicProduct) {
		this.logicProduct = logicProduct;
	}

	@GetMapping("")
	public SearchResultsRest<ProductSearchRest> getProductSearchList(ProductSearchParamsRest params,
			@RequestBody(required = false) ProductSearchParamsRest body) throws FBRestException {
		// When a JSON body comes with the GET search, its custom field list replaces the
		// query-bound one, even if null; the rest of the body is dropped.
		if(body != null)
			params.setCustomFieldList(body.getCustomFieldList());

		return logicProduct.getProductSearchRest(params);
	}

	@GetMapping("{id}/best-price")
	public ProductBestPriceRest getBestPrice(ProductBestPriceParamRest params,@PathVariable int id) throws FBRestException {
		// The query-bound params are spread into six positional arguments: the product id from the
		// path, then customer, quantity, date, unit of measure id and the pricing-rules flag. This
		// order must match getProductBestPriceRest.
		return logicProduct.getProductBestPriceRest(id,params.getCustomerId(),params.getQuantity(),params.getDate(),params.getUomId(),params.isIncludePricingRules());
	}
	
	@DeleteMapping("{id}")
	public void deleteProduct(@PathVariable int id) throws FBException, FbiException{
		logicProduct.deleteProductRest(id);
	}

	/**
	 * Memo routes nest under the product id, and every memo call passes it along with the memo id.
	 */
	@GetMapping("{productId}/memos")
	public List<MemoRest> getMemoList(@PathVariable int productId) throws FBException {
		return logicProduct.getMemoListRest(productId);
	}

	@GetMapping("{productId}/memos/{memoId}")
	public MemoRest getMemo(@PathVariable int productId, @PathVariable int memoId) throws FBException {
		return logicProduct.getMemoRest(productId, memoId);
	}

	@DeleteMapping("{productId}/memos/{memoId}")
	public void deleteMemo(@PathVariable int productId, @PathVariable int memoId) throws FBException {
		logicProduct.deleteMemoRest(productId, memoId);
	}

	/**
	 * A POST to a memo's own path updates that memo, while a POST to the collection path below
	 * creates a new one.
	 */
	@PostMapping("{productId}/memos/{memoId}")
	public MemoRest updateMemo(@PathVariable int productId, @PathVariable int memoId, @RequestBody MemoRest memoRest)
			throws FBException {
		return logicProduct.updateMemoRest(productId, memoId, memoRest);
	}

	@PostMapping("{productId}/memos")
	public MemoRest createMemo(@PathVariable int productId, @RequestBody MemoRest memoRest) throws FBException {
		return logicProduct.createMemoRest(productId, memoRest);
	}
}
