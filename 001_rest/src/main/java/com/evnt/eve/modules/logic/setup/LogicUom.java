/*
 * Handles units of measure and their conversions. Search reads the UOM cache, while read, create,
 * update and delete go through UomRepository. Create and update share save, which checks the name
 * and abbreviation, rejects clashes with other units, builds every conversion with its target unit
 * found by id or abbreviation, and only then overwrites the unit. Update and delete refuse
 * read-only units. Delete also refuses a unit that isUsed finds referenced, through count queries
 * built from the JPA metamodel.
 */
package com.evnt.eve.modules.logic.setup;

import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbo.UOMConversion;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.uom.UomConversionRest;
import com.dortevia.rest.data.uom.UomRest;
import com.dortevia.rest.data.uom.UomSearchParamsRest;
import com.dortevia.rest.data.uom.UomSearchRest;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.repository.UomRepository;
import com.evnt.util.Quantity;
import com.evnt.util.Util;

import jakarta.persistence.EntityManager;
import jakarta.persistence.metamodel.Attribute;
import jakarta.persistence.metamodel.EntityType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Units of measure: search, read, create, update and delete, each with its conversions.
 */
@Service
public class LogicUom {
    private final UomRepository uomRepository;
    private final EntityManager entityManager;

    public LogicUom(UomRepository uomRepository, EntityManager entityManager) {
        this.uomRepository = uomRepository;
        this.entityManager = entityManager;
    }

    public SearchResultsRest<UomSearchRest> getUomSearchListRest(UomSearchParamsRest params) throws FBRestException {
        List<UomSearchRest> rows = CacheListType.UOM.<UomFpo>getList().stream()
            .filter(uom -> Util.containsIgnoreCase(uom.getName(), params.getName()))
            .filter(uom -> Util.containsIgnoreCase(uom.getCode(), params.getAbbreviation()))
            .filter(uom -> params.getActive() == null || params.getActive() == uom.isActive())
            .map(UomSearchRest::new)
            .toList();
        return new SearchResultsRest<>(rows, params);
    }

    public UomRest getUomRest(int id) throws FBException {
        return new UomRest(getUom(id));
    }

    @Transactional(rollbackFor = Exception.class)
    public UomRest createUomRest(UomRest uomRest) throws FBException {
        UomFpo uom = new UomFpo();
        save(uom, uomRest);
        return new UomRest(uom);
    }

    @Transactional(rollbackFor = Exception.class)
    public UomRest updateUomRest(int id, UomRest uomRest) throws FBException {
        UomFpo uom = getUom(id);
        // The read-only check comes before save, so a read-only unit is never validated or
        // changed.
        if (uom.isReadOnly()) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "Unit " + uom.getCode() + " is read-only.");
        }
        save(uom, uomRest);
        return new UomRest(uom);
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteUomRest(int id) throws FBException {
        UomFpo uom = getUom(id);
        if (uom.isReadOnly()) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "Unit " + uom.getCode() + " is read-only.");
        }
        // isUsed runs count queries and stops at the first reference found.
        if (isUsed(id)) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "Unit " + uom.getCode() + " is in use.");
        }
        uomRepository.delete(uom);
    }

    private UomFpo getUom(int id) throws FBRestException {
        return uomRepository.findById(id)
            .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Unit of measure " + id + " not found."));
    }

    private void save(UomFpo uom, UomRest uomRest) throws FBRestException {
        if (Util.isEmpty(uomRest.getName()) || Util.isEmpty(uomRest.getAbbreviation())) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "A unit needs a name and an abbreviation.");
        }
        // Name and abbreviation must each be unique ignoring case among the other units. The unit
        // itself is skipped by id, so renaming "Each" to "each" on the same unit passes.
        for (UomFpo other : uomRepository.findAll()) {
            if (other.getId() != uom.getId() && (other.getName().equalsIgnoreCase(uomRest.getName())
                || other.getCode().equalsIgnoreCase(uomRest.getAbbreviation()))) {
                throw new FBRestException(HttpStatus.BAD_REQUEST, "A unit named " + uomRest.getName() + " or with the abbreviation "
                    + uomRest.getAbbreviation() + " already exists.");
            }
        }
        List<UOMConversion> conversions = new ArrayList<>();
        // A null conversion list counts as empty, so an update without conversions removes all
        // existing ones.
        for (UomConversionRest conversionRest : Objects.requireNonNullElse(uomRest.getConversions(), List.<UomConversionRest>of())) {
            UOMConversion conversion = new UOMConversion();
            // All conversions are built before any field is set, so an unknown target unit fails
            // before the unit is touched.
            conversion.setToUomId(getTargetUomId(conversionRest.getTargetUom()));
            conversion.setDescription(conversionRest.getDescription());
            // The divisor goes into factor and the multiplier into multiply; either one missing
            // becomes 1.
            conversion.setFactor(toBigDecimal(conversionRest.getDivisor()));
            conversion.setMultiply(toBigDecimal(conversionRest.getMultiplier()));
            conversions.add(conversion);
        }
        uom.setName(uomRest.getName());
        uom.setCode(uomRest.getAbbreviation());
        uom.setDescription(uomRest.getDescription());
        uom.setActive(uomRest.isActive());
        uom.getConversions().clear();
        uom.getConversions().addAll(conversions);
        // Flushing now writes the change inside this call, so database errors surface here rather
        // than at commit.
        uomRepository.saveAndFlush(uom);
    }

    /** The target unit by its id, or by its abbreviation when no id is given. */
    private int getTargetUomId(ReferenceObjectAbbreviationRest target) throws FBRestException {
        UomFpo targetUom = null;
        // An id above 0 takes precedence; if that id is not cached, the call fails even when an
        // abbreviation is also given.
        if (target != null && target.getId() > 0) {
            targetUom = CacheListType.UOM.getFbData(target.getId());
        } else if (target != null && !Util.isEmpty(target.getAbbreviation())) {
            targetUom = CacheListType.UOM.getByPropertyIgnoreCase(target.getAbbreviation(), UomFpo::getCode);
        }
        if (targetUom == null) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "A conversion needs a known target unit.");
        }
        return targetUom.getId();
    }

    private static BigDecimal toBigDecimal(Quantity quantity) {
        return quantity == null ? BigDecimal.ONE : quantity.toBigDecimal();
    }

    /** Whether any record other than a unit links to the unit, by a uomId or by a unit object. */
    private boolean isUsed(int id) {
        // Each entity is checked for an int or Integer attribute named uomId, or a single-valued
        // UomFpo attribute. Each match gets one count query; for example, an attribute uom of type
        // UomFpo on entity X gives "select count(e) from X e where e.uom.id = :id".
        for (EntityType<?> entityType : entityManager.getMetamodel().getEntities()) {
            for (Attribute<?, ?> attribute : entityType.getAttributes()) {
                String path;
                if (attribute.getName().equals("uomId") && (attribute.getJavaType() == int.class || attribute.getJavaType() == Integer.class)) {
                    path = "uomId";
                } else if (attribute.getJavaType() == UomFpo.class && !attribute.isCollection()) {
                    path = attribute.getName() + ".id";
                } else {
                    continue;
                }
                Long count = entityManager.createQuery("select count(e) from " + entityType.getName() + " e where e." + path + " = :id", Long.class)
                    .setParameter("id", id).getSingleResult();
                if (count > 0) {
                    return true;
                }
            }
        }
        return false;
    }

}
