/*
 * Serves the part endpoints and moves seven kinds of records in and out as CSV rows. Search
 * filters the cached part list and adds on-hand quantities summed from all tags. Delete is refused
 * while the part has stock or is on an open order. Best cost scans the part's vendor costs. Export
 * writes the HEADERS row, then one row per record, except that a BOM gives one row per line and
 * one per instruction. Import maps header names to column indexes and wraps each later row in Row,
 * which every import method reads by name; BOMs are gathered across rows and saved together at the
 * end.
 */
package com.evnt.eve.modules.logic.inventory;

import com.evnt.util.Util;
import com.dortevia.fbdata.inventory.PartCost;
import com.dortevia.fbdata.inventory.PartSearchImpl;
import com.dortevia.fbdata.inventory.PricingRule;
import com.dortevia.fbdata.inventory.ProductSearchImpl;
import com.dortevia.fbdata.manufacturing.WoInstructionFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.purchases.VendorSearch;
import com.dortevia.fbdata.sales.CustomerSearchImpl;
import com.dortevia.fbo.tracking.PartTracking;
import com.dortevia.fbo.wo.BOM;
import com.dortevia.fbo.wo.BOMItem;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.part.PartBestCostRest;
import com.dortevia.rest.data.part.PartSearchParamsRest;
import com.dortevia.rest.data.part.PartSearchRest;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.EveMemoModule;
import com.evnt.eve.repository.BomRepository;
import com.evnt.eve.repository.CustomerRepository;
import com.evnt.eve.repository.PartCostRepository;
import com.evnt.eve.repository.PartRepository;
import com.evnt.eve.repository.PartTrackingRepository;
import com.evnt.eve.repository.PricingRuleRepository;
import com.evnt.eve.repository.ProductRepository;
import com.evnt.eve.repository.TagRepository;
import com.evnt.eve.repository.VendorRepository;
import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.evnt.util.StringRowData;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.data.domain.Sort;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Parts (search, delete, best cost, memos) and the import and export of parts, products,
 * vendors, customers, BOMs, vendor costs and pricing rules as CSV rows (the first row is the
 * header; columns are found by their header name, ignoring case).
 */
@Service
public class LogicPart {
    /**
     * Memo type under which every memo method below stores and finds part memos.
     */
    static final String MEMO_TYPE = "Part";
    /**
     * Text in a pricing rule's Product or Customer cell that stands for id 0, the rule then
     * applying to every product or customer; export writes it for 0 and import reads it, or an
     * empty cell, back as 0.
     */
    private static final String ALL = "All";
    /**
     * BOM Type value that marks a row as an instruction instead of a line; import compares it
     * ignoring case.
     */
    private static final String INSTRUCTION = "Instruction";
    /**
     * Column names per import name in export order; the keys are the names the import and export
     * switches match, and the LinkedHashMap keeps the order importName searches them in.
     */
    private static final Map<String, String[]> HEADERS = new LinkedHashMap<>();

    static {
        HEADERS.put("Part", new String[] {"Number", "Description", "Type", "UOM", "UPC", "Tracking", "Active"});
        HEADERS.put("Product", new String[] {"Number", "Description", "PartNumber", "Price", "UOM", "Active"});
        HEADERS.put("Vendor", new String[] {"Name", "AccountNumber", "Contact", "Street", "City", "State", "Zip", "Country", "Active"});
        HEADERS.put("Customer", new String[] {"Name", "Contact", "Street", "City", "State", "Zip", "Country", "Active"});
        // A BOM row is either a line, with PartNumber, Quantity and UOM, or an instruction, with
        // InstructionName and InstructionDescription; export leaves the other kind's cells null.
        HEADERS.put("Bom", new String[] {"BomNumber", "Description", "Type", "PartNumber", "Quantity", "UOM", "InstructionName",
                "InstructionDescription"});
        HEADERS.put("PartCost", new String[] {"Vendor", "PartNumber", "VendorPartNumber", "UnitCost", "MinQuantity", "UOM"});
        HEADERS.put("PricingRule", new String[] {"Name", "Product", "Customer", "Percent", "Amount", "MinQuantity", "DateBegin",
                "DateEnd", "Active"});
    }

    private final PartRepository partRepository;
    private final ProductRepository productRepository;
    private final VendorRepository vendorRepository;
    private final CustomerRepository customerRepository;
    private final BomRepository bomRepository;
    private final PartCostRepository partCostRepository;
    private final PricingRuleRepository pricingRuleRepository;
    private final PartTrackingRepository partTrackingRepository;
    private final TagRepository tagRepository;
    private final LogicInventory logicInventory;
    private final EveMemoModule eveMemoModule;
    /**
     * Every OpenOrderLines bean, injected as a list; a delete is refused if any of them reports
     * the part in use.
     */
    private final List<OpenOrderLines> openOrderLines;

    public LogicPart(PartRepository partRepository, ProductRepository productRepository, VendorRepository vendorRepository,
            CustomerRepository customerRepository, BomRepository bomRepository, PartCostRepository partCostRepository,
            PricingRuleRepository pricingRuleRepository, PartTrackingRepository partTrackingRepository, TagRepository tagRepository,
            LogicInventory logicInventory, EveMemoModule eveMemoModule, List<OpenOrderLines> openOrderLines) {
        this.partRepository = partRepository;
        this.productRepository = productRepository;
        this.vendorRepository = vendorRepository;
        this.customerRepository = customerRepository;
        this.bomRepository = bomRepository;
        this.partCostRepository = partCostRepository;
        this.pricingRuleRepository = pricingRuleRepository;
        this.partTrackingRepository = partTrackingRepository;
        this.tagRepository = tagRepository;
        this.logicInventory = logicInventory;
        this.eveMemoModule = eveMemoModule;
        this.openOrderLines = openOrderLines;
    }

    /**
     * On hand is rebuilt on each call from all tags, merge summing per part id: two tags of part 7
     * holding 3 and 4 give 7, and a part with no tag shows zero. A null Active parameter matches
     * both active and inactive parts.
     */
    public SearchResultsRest<PartSearchRest> getPartSearchRest(PartSearchParamsRest params) {
        Map<Integer, Quantity> onHand = new HashMap<>();
        tagRepository.findAll().forEach(tag -> onHand.merge(tag.getPartId(), tag.getQuantity(), Quantity::add));
        List<PartSearchRest> rows = new ArrayList<>();
        for (PartSearchImpl part : CacheListType.PART.<PartSearchImpl>getList()) {
            if (Util.containsIgnoreCase(part.getNumber(), params.getNumber()) && Util.containsIgnoreCase(part.getDescription(), params.getDescription())
                    && Util.containsIgnoreCase(part.getType(), params.getType()) && Util.containsIgnoreCase(part.getUpc(), params.getUpc())
                    && (params.getActive() == null || params.getActive() == part.isActive())
                    && Util.matchesCustomFields(part.getCustomFieldMap(), params.getCustomFieldList())) {
                PartSearchRest row = new PartSearchRest();
                row.setId(part.getId());
                row.setNumber(part.getNumber());
                row.setDescription(part.getDescription());
                row.setType(part.getType());
                row.setUpc(part.getUpc());
                row.setUom(LogicInventory.uomRest(part.getUomId()));
                row.setQuantityOnHand(onHand.getOrDefault(part.getId(), Quantity.ZERO));
                row.setActive(part.isActive());
                rows.add(row);
            }
        }
        // Sorted by number ignoring case, so the result does not depend on the cache's order.
        rows.sort(Comparator.comparing(PartSearchRest::getNumber, String.CASE_INSENSITIVE_ORDER));
        return new SearchResultsRest<>(rows, params);
    }

    @Transactional(rollbackFor = Exception.class)
    public void deletePartRest(int id) throws FBRestException {
        // Fails with NOT_FOUND before either check runs.
        PartSearchImpl part = getPart(id);
        // The stock check asks LogicInventory, not the tag sum used by search; only a quantity
        // above zero blocks the delete.
        if (logicInventory.getQuantityOnHand(id).greaterThan(Quantity.ZERO)) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "Part " + part.getNumber() + " has stock on hand");
        }
        if (openOrderLines.stream().anyMatch(lines -> lines.usesPart(id))) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "Part " + part.getNumber() + " is on an open order");
        }
        partRepository.delete(part);
    }

    /**
     * The vendor's (or every vendor's, for vendor id 0) cost of the part that charges least for the
     * quantity, among those whose minimum quantity the quantity reaches in the cost's UOM.
     */
    public PartBestCostRest getPartBestCostRest(int id, int vendorId, Quantity quantity, int uomId) throws FBRestException {
        // Called only for its NOT_FOUND check on the part id.
        getPart(id);
        if (quantity == null) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "A quantity is required");
        }
        PartCost best = null;
        Quantity bestQuantity = null;
        for (PartCost cost : partCostRepository.findByPartId(id)) {
            // With uomId 0 the quantity is taken as already in each cost's UOM; otherwise it is
            // converted into the cost's UOM, and a cost whose UOM gives no conversion (null) is
            // skipped.
            Quantity costQuantity = uomId == 0 ? quantity : logicInventory.convertUom(quantity, uomId, cost.getUomId());
            // Costs are compared by extended cost, not unit cost, since each is in its own UOM; a
            // tie keeps the earlier cost. Example for 10 units: cost A at 2.00, minimum 5, gives
            // 20.00; cost B at 1.50, minimum 12, is skipped because 10 is below 12.
            if ((vendorId == 0 || cost.getVendorId() == vendorId) && costQuantity != null
                    && !costQuantity.lessThan(cost.getMinimumQuantity())
                    && (best == null || cost.getUnitCost().multiply(costQuantity).lessThan(best.getUnitCost().multiply(bestQuantity)))) {
                best = cost;
                bestQuantity = costQuantity;
            }
        }
        if (best == null) {
            throw new FBRestException(HttpStatus.NOT_FOUND, "No vendor cost of the part applies");
        }
        // Only the total is rounded; unit cost, quantity, minimum and UOM are those of the chosen
        // cost.
        return new PartBestCostRest(best.getUnitCost().multiply(bestQuantity).round(), best.getUnitCost(), bestQuantity,
                best.getMinimumQuantity(), LogicInventory.uomRest(best.getUomId()), best.getVendorPartNumber());
    }

    public List<MemoRest> getMemoListRest(int partId) throws FBRestException {
        // Each memo method first looks the part up, so a missing part gives NOT_FOUND before the
        // memo module is reached.
        getPart(partId);
        return eveMemoModule.getMemoList(MEMO_TYPE, partId);
    }

    public MemoRest getMemoRest(int partId, int memoId) throws FBRestException {
        getPart(partId);
        return eveMemoModule.getMemo(MEMO_TYPE, partId, memoId);
    }

    public MemoRest createMemoRest(int partId, MemoRest memoRest) throws FBRestException {
        getPart(partId);
        return eveMemoModule.createMemo(MEMO_TYPE, partId, memoRest);
    }

    public MemoRest updateMemoRest(int partId, int memoId, MemoRest memoRest) throws FBRestException {
        getPart(partId);
        return eveMemoModule.updateMemo(MEMO_TYPE, partId, memoId, memoRest);
    }

    public void deleteMemoRest(int partId, int memoId) throws FBRestException {
        getPart(partId);
        eveMemoModule.deleteMemo(MEMO_TYPE, partId, memoId);
    }

    public List<StringRowData> exportCsvHeaderRest(String name) throws FBRestException {
        // An unknown name fails in importName with NOT_FOUND; the result is the header row alone.
        return List.of(new StringRowData(HEADERS.get(importName(name))));
    }

    @Transactional(readOnly = true)
    public List<StringRowData> exportCsvDataRest(String name) throws FBRestException {
        String importName = importName(name);
        List<Object[]> rows = new ArrayList<>();
        // The header row comes first, then the records in id order.
        rows.add(HEADERS.get(importName));
        Sort byId = Sort.by("id");
        switch (importName) {
            // Tracking names joined with "|", the separator importPart splits on, so a part's
            // tracking survives a round trip.
            case "Part" -> partRepository.findAll(byId).forEach(part -> rows.add(new Object[] {part.getNumber(), part.getDescription(),
                    part.getType(), uomCode(part.getUomId()), part.getUpc(),
                    part.getTrackingList().stream().map(PartTracking::getName).collect(Collectors.joining("|")), part.isActive()}));
            // Part number and UOM code come from the caches, null when the id is not cached.
            case "Product" -> productRepository.findAll(byId).forEach(product -> rows.add(new Object[] {product.getNumber(),
                    product.getDescription(), partNumber(product.getPartId()), product.getPrice(), uomCode(product.getUomId()),
                    product.isActive()}));
            case "Vendor" -> vendorRepository.findAll(byId).forEach(vendor -> rows.add(new Object[] {vendor.getName(),
                    vendor.getAccountNumber(), vendor.getContact(), vendor.getStreet(), vendor.getCity(), vendor.getState(),
                    vendor.getZip(), vendor.getCountry(), vendor.isActive()}));
            case "Customer" -> customerRepository.findAll(byId).forEach(customer -> rows.add(new Object[] {customer.getName(),
                    customer.getContact(), customer.getStreet(), customer.getCity(), customer.getState(), customer.getZip(),
                    customer.getCountry(), customer.isActive()}));
            // Each BOM writes all its lines, then all its instructions, repeating number and
            // description on every row; a BOM with neither writes no row.
            case "Bom" -> bomRepository.findAll(byId).forEach(bom -> {
                for (BOMItem item : bom.getItemList()) {
                    rows.add(new Object[] {bom.getNumber(), bom.getDescription(), item.getType() == null ? null : item.getType().getName(),
                            partNumber(item.getPartId()), item.getQuantity(), uomCode(item.getUomId()), null, null});
                }
                for (WoInstructionFpo instruction : bom.getInstructionList()) {
                    rows.add(new Object[] {bom.getNumber(), bom.getDescription(), INSTRUCTION, null, null, null, instruction.getName(),
                            instruction.getDescription()});
                }
            });
            case "PartCost" -> partCostRepository.findAll(byId).forEach(cost -> rows.add(new Object[] {vendorName(cost.getVendorId()),
                    partNumber(cost.getPartId()), cost.getVendorPartNumber(), cost.getUnitCost(), cost.getMinimumQuantity(),
                    uomCode(cost.getUomId())}));
            // Only PricingRule reaches default, because importName returns nothing but a HEADERS
            // key.
            default -> pricingRuleRepository.findAll(byId).forEach(rule -> rows.add(new Object[] {rule.getName(),
                    rule.getProductId() == 0 ? ALL : productNumber(rule.getProductId()),
                    rule.getCustomerId() == 0 ? ALL : customerName(rule.getCustomerId()), rule.getPercent(),
                    rule.getAmount(), rule.getMinimumQuantity(), formatDate(rule.getDateBegin()), formatDate(rule.getDateEnd()),
                    rule.isActive()}));
        }
        // Each Object array becomes a text row through the StringRowData constructor.
        return rows.stream().map(StringRowData::new).toList();
    }

    /** Creates or updates a record per row; a bad row refuses the whole import and nothing is saved. */
    @Transactional(rollbackFor = Exception.class)
    public void importCsvDataRest(String name, List<StringRowData> rowList) throws FBRestException {
        String importName = importName(name);
        // An empty list is refused; a header-only list imports nothing.
        if (rowList.isEmpty()) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "The header row is missing");
        }
        // Keys are trimmed and lower-cased so Row can find a column by name in any case; with a
        // duplicate header name the later column wins, and unknown columns are ignored.
        Map<String, Integer> columns = new HashMap<>();
        for (int i = 0; i < rowList.get(0).size(); i++) {
            columns.put(rowList.get(0).get(i).trim().toLowerCase(), i);
        }
        // BOMs by lower-cased number, so rows of one BOM join however their number is cased;
        // insertion order is kept for the save.
        Map<String, BOM> boms = new LinkedHashMap<>();
        for (int i = 1; i < rowList.size(); i++) {
            // The row number is i + 1 so messages count the header as row 1: the first data row
            // reports as row 2.
            Row row = new Row(columns, rowList.get(i), i + 1);
            // A row whose every cell is blank is skipped, not refused for missing values.
            if (row.isBlank()) {
                continue;
            }
            switch (importName) {
                case "Part" -> importPart(row);
                case "Product" -> importProduct(row);
                case "Vendor" -> importVendor(row);
                case "Customer" -> importCustomer(row);
                case "Bom" -> importBomRow(row, boms);
                case "PartCost" -> importPartCost(row);
                default -> importPricingRule(row);
            }
        }
        // Saved after the loop because a BOM's lines come from many rows; for other imports the
        // map is empty.
        bomRepository.saveAll(boms.values());
    }

    private void importPart(Row row) throws FBRestException {
        String number = row.required("Number");
        // Matched by number ignoring case: an existing part is updated, and its number takes the
        // row's casing.
        PartSearchImpl part = partRepository.findByNumberIgnoreCase(number).orElseGet(PartSearchImpl::new);
        part.setNumber(number);
        part.setDescription(row.get("Description"));
        // An empty Type gives "Inventory".
        part.setType(row.get("Type").isEmpty() ? "Inventory" : row.get("Type"));
        // Default 0 makes the UOM column required for parts.
        part.setUomId(row.uomId("UOM", 0));
        part.setUpc(row.get("UPC"));
        List<PartTracking> trackingList = new ArrayList<>();
        // Pieces between "|" are trimmed and matched ignoring case against every tracking kind;
        // blank pieces are skipped and an unknown name refuses the row. The list replaces the
        // part's own, so an empty cell clears its tracking.
        for (String trackingName : row.get("Tracking").split("\\|")) {
            if (!trackingName.isBlank()) {
                trackingList.add(partTrackingRepository.findAll().stream().filter(t -> t.getName().equalsIgnoreCase(trackingName.trim()))
                        .findFirst().orElseThrow(() -> row.error("unknown tracking '" + trackingName.trim() + "'")));
            }
        }
        part.setTrackingList(trackingList);
        // An empty Active cell means active.
        part.setActive(row.active());
        partRepository.save(part);
    }

    private void importProduct(Row row) throws FBRestException {
        String number = row.required("Number");
        ProductSearchImpl product = productRepository.findByNumberIgnoreCase(number).orElseGet(ProductSearchImpl::new);
        // The part must exist; its UOM is the default when the UOM cell is empty.
        PartSearchImpl part = row.part("PartNumber");
        product.setNumber(number);
        product.setDescription(row.get("Description"));
        product.setPartId(part.getId());
        // An empty Price gives zero.
        product.setPrice(row.money("Price"));
        product.setUomId(row.uomId("UOM", part.getUomId()));
        product.setActive(row.active());
        productRepository.save(product);
    }

    private void importVendor(Row row) throws FBRestException {
        String name = row.required("Name");
        // Matched by name ignoring case; every field is overwritten, so an empty cell clears the
        // stored value.
        VendorSearch vendor = vendorRepository.findByNameIgnoreCase(name).orElseGet(VendorSearch::new);
        vendor.setName(name);
        vendor.setAccountNumber(row.get("AccountNumber"));
        vendor.setContact(row.get("Contact"));
        vendor.setStreet(row.get("Street"));
        vendor.setCity(row.get("City"));
        vendor.setState(row.get("State"));
        vendor.setZip(row.get("Zip"));
        vendor.setCountry(row.get("Country"));
        vendor.setActive(row.active());
        vendorRepository.save(vendor);
    }

    private void importCustomer(Row row) throws FBRestException {
        String name = row.required("Name");
        // Matched by name ignoring case; every field is overwritten, so an empty cell clears the
        // stored value.
        CustomerSearchImpl customer = customerRepository.findByNameIgnoreCase(name).orElseGet(CustomerSearchImpl::new);
        customer.setName(name);
        customer.setContact(row.get("Contact"));
        customer.setStreet(row.get("Street"));
        customer.setCity(row.get("City"));
        customer.setState(row.get("State"));
        customer.setZip(row.get("Zip"));
        customer.setCountry(row.get("Country"));
        customer.setActive(row.active());
        customerRepository.save(customer);
    }

    /** The rows of a BOM number replace its lines and instructions. */
    private void importBomRow(Row row, Map<String, BOM> boms) throws FBRestException {
        String number = row.required("BomNumber");
        // Only the first row of a number in this import loads or creates the BOM and clears its
        // lines and instructions; later rows only add to it. BOMs absent from the file are left
        // unchanged.
        BOM bom = boms.get(number.toLowerCase());
        if (bom == null) {
            bom = bomRepository.findByNumberIgnoreCase(number).orElseGet(BOM::new);
            bom.setNumber(number);
            bom.getItemList().clear();
            bom.getInstructionList().clear();
            boms.put(number.toLowerCase(), bom);
        }
        // Any row may carry the description; the last non-empty one wins and empty cells keep it.
        if (!row.get("Description").isEmpty()) {
            bom.setDescription(row.get("Description"));
        }
        String type = row.required("Type");
        // An instruction row needs InstructionName and ignores PartNumber, Quantity and UOM.
        if (type.equalsIgnoreCase(INSTRUCTION)) {
            WoInstructionFpo instruction = new WoInstructionFpo();
            instruction.setName(row.required("InstructionName"));
            instruction.setDescription(row.get("InstructionDescription"));
            bom.getInstructionList().add(instruction);
            return;
        }
        BOMItem item = new BOMItem();
        BOMItemTypeConst itemType = null;
        // The type matches a constant's display name or its enum name, ignoring case; the loop
        // does not stop, so the last match wins.
        for (BOMItemTypeConst constant : BOMItemTypeConst.values()) {
            if (constant.getName().equalsIgnoreCase(type) || constant.name().equalsIgnoreCase(type)) {
                itemType = constant;
            }
        }
        if (itemType == null) {
            throw row.error("unknown line type '" + type + "'");
        }
        PartSearchImpl part = row.part("PartNumber");
        item.setTypeId(itemType.getId());
        item.setPartId(part.getId());
        // An empty Quantity gives one; the UOM defaults to the part's.
        item.setQuantity(row.quantity("Quantity", Quantity.ONE));
        item.setUomId(row.uomId("UOM", part.getUomId()));
        bom.getItemList().add(item);
    }

    /** A cost is the vendor's for the part from its minimum quantity: an equal one is updated. */
    private void importPartCost(Row row) throws FBRestException {
        String vendorName = row.required("Vendor");
        // The vendor must already exist; costs never create one.
        VendorSearch vendor = vendorRepository.findByNameIgnoreCase(vendorName)
                .orElseThrow(() -> row.error("unknown vendor '" + vendorName + "'"));
        PartSearchImpl part = row.part("PartNumber");
        // An empty MinQuantity gives zero; this value is part of the key looked up next, so a new
        // minimum adds a cost and does not change another one.
        Quantity minimumQuantity = row.quantity("MinQuantity", Quantity.ZERO);
        PartCost cost = partCostRepository.findByPartId(part.getId()).stream()
                .filter(c -> c.getVendorId() == vendor.getId() && c.getMinimumQuantity().equals(minimumQuantity))
                .findFirst().orElseGet(PartCost::new);
        cost.setVendorId(vendor.getId());
        cost.setPartId(part.getId());
        cost.setVendorPartNumber(row.get("VendorPartNumber"));
        cost.setUnitCost(row.money("UnitCost"));
        cost.setMinimumQuantity(minimumQuantity);
        // The UOM is not part of the key, so a row can change the UOM of an existing cost.
        cost.setUomId(row.uomId("UOM", part.getUomId()));
        partCostRepository.save(cost);
    }

    private void importPricingRule(Row row) throws FBRestException {
        String name = row.required("Name");
        // Matched by name ignoring case; an existing rule is updated.
        PricingRule rule = pricingRuleRepository.findByNameIgnoreCase(name).orElseGet(PricingRule::new);
        rule.setName(name);
        String productNumber = row.get("Product");
        // Empty or All gives 0, any product; any other number must name an existing product.
        rule.setProductId(productNumber.isEmpty() || productNumber.equalsIgnoreCase(ALL) ? 0
                : productRepository.findByNumberIgnoreCase(productNumber)
                        .orElseThrow(() -> row.error("unknown product '" + productNumber + "'")).getId());
        String customerName = row.get("Customer");
        // Empty or All gives 0, any customer; any other name must name an existing customer.
        rule.setCustomerId(customerName.isEmpty() || customerName.equalsIgnoreCase(ALL) ? 0
                : customerRepository.findByNameIgnoreCase(customerName)
                        .orElseThrow(() -> row.error("unknown customer '" + customerName + "'")).getId());
        // Empty Percent, Amount and MinQuantity give zero.
        rule.setPercent(row.quantity("Percent", Quantity.ZERO));
        rule.setAmount(row.money("Amount"));
        rule.setMinimumQuantity(row.quantity("MinQuantity", Quantity.ZERO));
        // An empty date gives null, leaving that side of the period open.
        rule.setDateBegin(row.date("DateBegin"));
        rule.setDateEnd(row.date("DateEnd"));
        rule.setActive(row.active());
        pricingRuleRepository.save(rule);
    }

    /** The import name as it is known, whatever its case. */
    private static String importName(String name) throws FBRestException {
        // Searches the keys in HEADERS order and returns the stored casing, which the switches
        // match.
        for (String known : HEADERS.keySet()) {
            if (known.equalsIgnoreCase(name)) {
                return known;
            }
        }
        throw new FBRestException(HttpStatus.NOT_FOUND, "No import or export named " + name);
    }

    private PartSearchImpl getPart(int id) throws FBRestException {
        // Shared lookup that turns a missing part id into NOT_FOUND.
        return partRepository.findById(id).orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Part " + id + " not found"));
    }

    private static String uomCode(int uomId) {
        // The export helpers below read the caches and give null for an id that is not cached.
        UomFpo uom = CacheListType.UOM.getFbData(uomId);
        return uom == null ? null : uom.getCode();
    }

    private static String partNumber(int partId) {
        PartSearchImpl part = CacheListType.PART.getFbData(partId);
        return part == null ? null : part.getNumber();
    }

    private static String productNumber(int productId) {
        ProductSearchImpl product = CacheListType.PRODUCT.getFbData(productId);
        return product == null ? null : product.getNumber();
    }

    private static String vendorName(int vendorId) {
        VendorSearch vendor = CacheListType.VENDOR.getFbData(vendorId);
        return vendor == null ? null : vendor.getName();
    }

    private static String customerName(int customerId) {
        CustomerSearchImpl customer = CacheListType.CUSTOMER.getFbData(customerId);
        return customer == null ? null : customer.getName();
    }

    private static String formatDate(Date date) {
        // A new formatter on each call, so no instance is shared; it uses the default time zone,
        // as Row.date does, so a date keeps its day through export and import.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }



    /** One data row of an import, read by header name. */
    private final class Row {
        private final Map<String, Integer> columns;
        private final StringRowData data;
        /**
         * Row number in the file, header counted as 1, used only in error messages.
         */
        private final int number;

        private Row(Map<String, Integer> columns, StringRowData data, int number) {
            this.columns = columns;
            this.data = data;
            this.number = number;
        }

        String get(String column) {
            Integer index = columns.get(column.toLowerCase());
            // A column absent from the header reads as an empty string, and every value is
            // trimmed, so required and the defaults treat spaces as empty.
            return index == null ? "" : data.get(index).trim();
        }

        boolean isBlank() {
            for (int i = 0; i < data.size(); i++) {
                if (!data.get(i).isBlank()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns the exception without throwing it, so callers can both throw it and pass it to
         * orElseThrow.
         */
        FBRestException error(String message) {
            return new FBRestException(HttpStatus.BAD_REQUEST, "Row " + number + ": " + message);
        }

        String required(String column) throws FBRestException {
            String value = get(column);
            if (value.isEmpty()) {
                throw error("missing " + column);
            }
            return value;
        }

        /**
         * Empty, "true" or "yes" in any case, or "1" mean active; any other value, such as "no" or
         * "0", means inactive.
         */
        boolean active() {
            String value = get("Active");
            return value.isEmpty() || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1");
        }

        /** The UOM of the code in the column; an empty column gives the default, 0 meaning required. */
        int uomId(String column, int defaultUomId) throws FBRestException {
            // The code is looked up in the UOM cache ignoring case; an unknown code refuses the
            // row rather than falling back to the default.
            String code = defaultUomId == 0 ? required(column) : get(column);
            if (code.isEmpty()) {
                return defaultUomId;
            }
            UomFpo uom = CacheListType.UOM.getByPropertyIgnoreCase(code, UomFpo::getCode);
            if (uom == null) {
                throw error("unknown UOM '" + code + "'");
            }
            return uom.getId();
        }

        PartSearchImpl part(String column) throws FBRestException {
            // The part is read from the repository, not the cache, and must exist.
            String partNumber = required(column);
            return partRepository.findByNumberIgnoreCase(partNumber).orElseThrow(() -> error("unknown part '" + partNumber + "'"));
        }

        Quantity quantity(String column, Quantity defaultQuantity) throws FBRestException {
            try {
                // A value that Quantity cannot parse is reported as a bad number with the row and
                // column.
                return get(column).isEmpty() ? defaultQuantity : new Quantity(get(column));
            } catch (NumberFormatException e) {
                throw error("bad number '" + get(column) + "' in " + column);
            }
        }

        Money money(String column) throws FBRestException {
            // Parsed as a quantity, so an empty cell gives zero and a bad one gives the same
            // bad-number message.
            return new Money(quantity(column, Quantity.ZERO).toBigDecimal());
        }

        Date date(String column) throws FBRestException {
            try {
                // The value must be in the ISO form yyyy-MM-dd and is stored as the start of that
                // day in the system default time zone.
                return get(column).isEmpty() ? null : Date.from(LocalDate.parse(get(column)).atStartOfDay(ZoneId.systemDefault()).toInstant());
            } catch (DateTimeParseException e) {
                throw error("bad date '" + get(column) + "' in " + column + " (yyyy-MM-dd)");
            }
        }
    }
}
