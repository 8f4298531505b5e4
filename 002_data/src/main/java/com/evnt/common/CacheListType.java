package com.evnt.common;

import com.dortevia.fbdata.TaxRateSearch;
import com.dortevia.fbdata.accounting.QBClassSearch;
import com.dortevia.fbdata.accounts.CountryFpo;
import com.dortevia.fbdata.accounts.StateFpo;
import com.dortevia.fbdata.inventory.PartSearchImpl;
import com.dortevia.fbdata.inventory.ProductSearchImpl;
import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.purchases.VendorSearch;
import com.dortevia.fbdata.sales.CustomerSearchImpl;
import com.dortevia.fbdata.setup.CarrierSearch;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbdata.setup.PaymentTermsFpo;
import com.dortevia.fbdata.setup.ShipTermFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.shipping.CarrierServiceFpo;
import com.dortevia.fbdata.shipping.FobPointFpo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * The lists the server keeps in memory, each naming the entity type it serves. A list is loaded
 * from the database on first use and again after a save or delete of its type marked it changed.
 */
public final class CacheListType<E> {
    private static final List<CacheListType<?>> VALUES = new ArrayList<>();
    private static final Set<CacheListType<?>> changedSinceBroadcast = new LinkedHashSet<>();

    public static final CacheListType<CalCategoryFpo> CALENDAR_CATEGORY = new CacheListType<>("CALENDAR_CATEGORY", CalCategoryFpo.class);
    public static final CacheListType<CarrierSearch> CARRIER = new CacheListType<>("CARRIER", CarrierSearch.class);
    public static final CacheListType<CarrierServiceFpo> CARRIER_SERVICE = new CacheListType<>("CARRIER_SERVICE", CarrierServiceFpo.class);
    public static final CacheListType<CountryFpo> COUNTRY = new CacheListType<>("COUNTRY", CountryFpo.class);
    public static final CacheListType<CurrencyFpo> CURRENCY = new CacheListType<>("CURRENCY", CurrencyFpo.class);
    public static final CacheListType<CustomerSearchImpl> CUSTOMER = new CacheListType<>("CUSTOMER", CustomerSearchImpl.class);
    public static final CacheListType<FobPointFpo> FOB_POINT = new CacheListType<>("FOB_POINT", FobPointFpo.class);
    public static final CacheListType<LocationGroup> LOCATION_GROUP = new CacheListType<>("LOCATION_GROUP", LocationGroup.class);
    public static final CacheListType<PartSearchImpl> PART = new CacheListType<>("PART", PartSearchImpl.class);
    public static final CacheListType<PaymentTermsFpo> PAYMENT_TERM = new CacheListType<>("PAYMENT_TERM", PaymentTermsFpo.class);
    public static final CacheListType<ProductSearchImpl> PRODUCT = new CacheListType<>("PRODUCT", ProductSearchImpl.class);
    public static final CacheListType<QBClassSearch> QB_CLASS = new CacheListType<>("QB_CLASS", QBClassSearch.class);
    public static final CacheListType<ShipTermFpo> SHIPPING_TERMS = new CacheListType<>("SHIPPING_TERMS", ShipTermFpo.class);
    public static final CacheListType<StateFpo> STATE = new CacheListType<>("STATE", StateFpo.class);
    public static final CacheListType<TaxRateSearch> TAX = new CacheListType<>("TAX", TaxRateSearch.class);
    public static final CacheListType<UomFpo> UOM = new CacheListType<>("UOM", UomFpo.class);
    public static final CacheListType<SysUserFpo> USER = new CacheListType<>("USER", SysUserFpo.class);
    public static final CacheListType<VendorSearch> VENDOR = new CacheListType<>("VENDOR", VendorSearch.class);

    private static Function<Class<?>, List<?>> loader;

    private final String name;
    private final Class<E> entityClass;
    private volatile Map<Integer, E> byId;

    private CacheListType(String name, Class<E> entityClass) {
        this.name = name;
        this.entityClass = entityClass;
        VALUES.add(this);
    }

    public String name() {
        return name;
    }

    /** Set once at start: reads every row of an entity type in a fresh persistence context. */
    public static void setLoader(Function<Class<?>, List<?>> rowLoader) {
        loader = rowLoader;
    }

    public Class<E> getEntityClass() {
        return entityClass;
    }

    /** The record with the id; an id not in the copy reads the list again, for rows added outside the server. */
    public E getFbData(int id) {
        E record = map().get(id);
        if (record == null && id > 0) {
            byId = null;
            record = map().get(id);
        }
        return record;
    }

    public List<E> getList() {
        return new ArrayList<>(map().values());
    }

    public E getByPredicate(Predicate<E> predicate) {
        return getList().stream().filter(predicate).findFirst().orElse(null);
    }

    /** The first record whose text property equals the value, ignoring case. */
    public E getByPropertyIgnoreCase(String value, Function<E, String> property) {
        return getByPredicate(row -> value != null && value.equalsIgnoreCase(property.apply(row)));
    }

    private Map<Integer, E> map() {
        Map<Integer, E> current = byId;
        if (current == null) {
            current = new LinkedHashMap<>();
            for (Object row : loader.apply(entityClass)) {
                current.put((Integer) new BeanWrapperImpl(row).getPropertyValue("id"), entityClass.cast(row));
            }
            byId = current;
        }
        return current;
    }

    /**
     * Marks the list of the record's type changed: it is read again on next use (also after the
     * running transaction ends, so that rows not yet committed are not kept), and it is reported
     * by {@link #takeChanged()}.
     */
    public static void markChanged(Object record) {
        for (CacheListType<?> type : VALUES) {
            if (type.entityClass.isInstance(record)) {
                type.byId = null;
                synchronized (changedSinceBroadcast) {
                    changedSinceBroadcast.add(type);
                }
                if (TransactionSynchronizationManager.isSynchronizationActive()) {
                    TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                        @Override
                        public void afterCompletion(int status) {
                            type.byId = null;
                        }
                    });
                }
            }
        }
    }

    /** The lists changed since the last call, which are then cleared. */
    public static Set<CacheListType<?>> takeChanged() {
        synchronized (changedSinceBroadcast) {
            Set<CacheListType<?>> changed = new LinkedHashSet<>(changedSinceBroadcast);
            changedSinceBroadcast.clear();
            return changed;
        }
    }
}
