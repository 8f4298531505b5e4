/*
 * Serves the product endpoints: search, delete, best price and memos. Search filters the cached
 * product list and joins each product's cached part to match on part number and UPC. Delete is
 * refused while any open order lines use the product. Best price converts one asked unit into the
 * product's UOM, prices it from the list price or from each matching active pricing rule, and
 * returns every matching rule with its price. Memo calls check that the product exists first.
 */
package com.evnt.eve.modules.logic.inventory;

import com.evnt.util.Util;
import com.dortevia.fbdata.inventory.PartSearchImpl;
import com.dortevia.fbdata.inventory.PricingRule;
import com.dortevia.fbdata.inventory.ProductSearchImpl;
import com.dortevia.fbdata.sales.CustomerSearchImpl;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.product.PricingRuleRest;
import com.dortevia.rest.data.product.ProductBestPriceRest;
import com.dortevia.rest.data.product.ProductSearchParamsRest;
import com.dortevia.rest.data.product.ProductSearchRest;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.EveMemoModule;
import com.evnt.eve.repository.PricingRuleRepository;
import com.evnt.eve.repository.ProductRepository;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Products: search, delete, best price with pricing rules, memos.
 */
@Service
public class LogicProduct {
    static final String MEMO_TYPE = "Product";
    /**
     * Milliseconds in one day; adding it to a rule's end date lets the whole end day count.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final ProductRepository productRepository;
    private final PricingRuleRepository pricingRuleRepository;
    private final LogicInventory logicInventory;
    private final EveMemoModule eveMemoModule;
    private final List<OpenOrderLines> openOrderLines;

    public LogicProduct(ProductRepository productRepository, PricingRuleRepository pricingRuleRepository, LogicInventory logicInventory,
            EveMemoModule eveMemoModule, List<OpenOrderLines> openOrderLines) {
        this.productRepository = productRepository;
        this.pricingRuleRepository = pricingRuleRepository;
        this.logicInventory = logicInventory;
        this.eveMemoModule = eveMemoModule;
        this.openOrderLines = openOrderLines;
    }

    public SearchResultsRest<ProductSearchRest> getProductSearchRest(ProductSearchParamsRest params) {
        List<ProductSearchRest> rows = new ArrayList<>();
        for (ProductSearchImpl product : CacheListType.PRODUCT.<ProductSearchImpl>getList()) {
            // The part comes from the cache and may be missing; part number and UPC are then null.
            PartSearchImpl part = CacheListType.PART.getFbData(product.getPartId());
            String partNumber = part == null ? null : part.getNumber();
            if (Util.containsIgnoreCase(product.getNumber(), params.getNumber())
                    && Util.containsIgnoreCase(product.getDescription(), params.getDescription())
                    && Util.containsIgnoreCase(partNumber, params.getPartNumber())
                    && Util.containsIgnoreCase(part == null ? null : part.getUpc(), params.getUpc())
                    && (params.getActive() == null || params.getActive() == product.isActive())
                    && Util.matchesCustomFields(product.getCustomFieldMap(), params.getCustomFieldList())) {
                ProductSearchRest row = new ProductSearchRest();
                row.setId(product.getId());
                row.setNumber(product.getNumber());
                row.setDescription(product.getDescription());
                row.setPartNumber(partNumber);
                row.setPrice(product.getPrice());
                row.setUom(LogicInventory.uomRest(product.getUomId()));
                row.setActive(product.isActive());
                rows.add(row);
            }
        }
        // Sorted by number ignoring case, so the result does not depend on the cache's order.
        rows.sort(Comparator.comparing(ProductSearchRest::getNumber, String.CASE_INSENSITIVE_ORDER));
        return new SearchResultsRest<>(rows, params);
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteProductRest(int id) throws FBRestException {
        // Fails with NOT_FOUND before the order check; on-hand stock is not checked for products.
        ProductSearchImpl product = getProduct(id);
        if (openOrderLines.stream().anyMatch(lines -> lines.usesProduct(id))) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "Product " + product.getNumber() + " is on an open sales order");
        }
        productRepository.delete(product);
    }

    /**
     * The product's unit price in the UOM asked (the product's own for 0). With pricing rules, each
     * active rule for the product (or all), the customer (or all), the date and the quantity gives
     * a price, and the lowest of them is the best price.
     */
    public ProductBestPriceRest getProductBestPriceRest(int id, int customerId, Quantity quantity, Date date, int uomId,
            boolean includePricingRules) throws FBRestException {
        ProductSearchImpl product = getProduct(id);
        // Asked units per product unit: with uomId 0 the product's own UOM is used; if one asked
        // unit converts to 12 product units, perUnit is 12 and every price is scaled by 12.
        int askedUomId = uomId == 0 ? product.getUomId() : uomId;
        Quantity perUnit = logicInventory.convertUom(Quantity.ONE, askedUomId, product.getUomId());
        if (perUnit == null) {
            // A null conversion means the asked UOM has no path to the product's UOM.
            throw new FBRestException(HttpStatus.BAD_REQUEST, "No conversion from UOM " + uomId + " to the product's UOM");
        }
        // Product units compared with each rule's minimum; a null quantity counts as one asked
        // unit.
        Quantity productQuantity = quantity == null ? perUnit : quantity.multiply(perUnit);
        // A null date means now.
        Date day = date == null ? new Date() : date;
        // The list price, used as the answer when rules are off or none match.
        Money best = product.getPrice().multiply(perUnit).round();
        List<PricingRuleRest> applied = new ArrayList<>();
        if (includePricingRules) {
            for (PricingRule rule : pricingRuleRepository.findAll()) {
                // A rule matches if it is active, its product and customer are the asked ones or
                // 0, the quantity reaches its minimum and the day is inside its dates; the begin
                // date is inclusive, and the end date covers the following 24 hours.
                if (rule.isActive() && (rule.getProductId() == 0 || rule.getProductId() == id)
                        && (rule.getCustomerId() == 0 || rule.getCustomerId() == customerId)
                        && !productQuantity.lessThan(rule.getMinimumQuantity())
                        && (rule.getDateBegin() == null || !day.before(rule.getDateBegin()))
                        && (rule.getDateEnd() == null || day.getTime() < rule.getDateEnd().getTime() + DAY)) {
                    // Percent is applied to the list price, then the amount is added per product
                    // unit, then the sum is scaled to the asked unit: price 10.00, percent -10 and
                    // amount 0.50 give 10.00 × 0.9 + 0.50 = 9.50.
                    Quantity factor = Quantity.ONE.add(rule.getPercent().divide(new Quantity(100)));
                    Money unitPrice = product.getPrice().multiply(factor).add(rule.getAmount()).multiply(perUnit).round();
                    // The first matching rule replaces the list price even when it is higher, and
                    // later rules win only when strictly lower; once a rule matches, the list
                    // price no longer competes.
                    best = applied.isEmpty() || unitPrice.lessThan(best) ? unitPrice : best;
                    // Every matching rule is returned with its own price, not only the best one.
                    applied.add(pricingRuleRest(rule, unitPrice));
                }
            }
        }
        return new ProductBestPriceRest(best, applied);
    }

    public List<MemoRest> getMemoListRest(int productId) throws FBRestException {
        // Each memo method first looks the product up, so a missing product gives NOT_FOUND before
        // the memo module is reached.
        getProduct(productId);
        return eveMemoModule.getMemoList(MEMO_TYPE, productId);
    }

    public MemoRest getMemoRest(int productId, int memoId) throws FBRestException {
        getProduct(productId);
        return eveMemoModule.getMemo(MEMO_TYPE, productId, memoId);
    }

    public MemoRest createMemoRest(int productId, MemoRest memoRest) throws FBRestException {
        getProduct(productId);
        return eveMemoModule.createMemo(MEMO_TYPE, productId, memoRest);
    }

    public MemoRest updateMemoRest(int productId, int memoId, MemoRest memoRest) throws FBRestException {
        getProduct(productId);
        return eveMemoModule.updateMemo(MEMO_TYPE, productId, memoId, memoRest);
    }

    public void deleteMemoRest(int productId, int memoId) throws FBRestException {
        getProduct(productId);
        eveMemoModule.deleteMemo(MEMO_TYPE, productId, memoId);
    }

    private ProductSearchImpl getProduct(int id) throws FBRestException {
        // Shared lookup that turns a missing product id into NOT_FOUND.
        return productRepository.findById(id)
                .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Product " + id + " not found"));
    }

    private static PricingRuleRest pricingRuleRest(PricingRule rule, Money unitPrice) {
        PricingRuleRest rest = new PricingRuleRest();
        rest.setId(rule.getId());
        rest.setName(rule.getName());
        // Product and customer are set only when the cache holds a record for the rule's id;
        // otherwise the field stays unset.
        ProductSearchImpl product = CacheListType.PRODUCT.getFbData(rule.getProductId());
        if (product != null) {
            rest.setProduct(new ReferenceObjectRest(product.getId(), product.getNumber(), product.getDescription()));
        }
        CustomerSearchImpl customer = CacheListType.CUSTOMER.getFbData(rule.getCustomerId());
        if (customer != null) {
            rest.setCustomer(new ReferenceObjectRest(customer.getId(), customer.getName()));
        }
        rest.setPercent(rule.getPercent());
        rest.setAmount(rule.getAmount());
        rest.setMinimumQuantity(rule.getMinimumQuantity());
        rest.setDateBegin(rule.getDateBegin());
        rest.setDateEnd(rule.getDateEnd());
        rest.setUnitPrice(unitPrice);
        return rest;
    }
}
