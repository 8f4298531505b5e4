-- Reference rows the server needs, added on every start when missing (safe to run again).
-- The admin's password is "admin", stored as a BCrypt hash.
INSERT INTO sys_user (user_name, first_name, last_name, email, password, active, mfa_bypass_counter, custom_field_map)
SELECT 'admin', 'Administrator', '', 'admin@localhost', '$2a$10$pN30PyeFbWwW6Y7swJFB0Oy1P8aRGJjoQhBDT9PRcrP1pKRq5THYy', TRUE, 0, '{}'
WHERE NOT EXISTS (SELECT 1 FROM sys_user WHERE user_name = 'admin');

INSERT INTO uom (name, code, description, active, read_only) SELECT 'Each', 'ea', 'A single item', TRUE, TRUE WHERE NOT EXISTS (SELECT 1 FROM uom WHERE code = 'ea');
INSERT INTO uom (name, code, description, active, read_only) SELECT 'Pound', 'lb', 'Weight in pounds', TRUE, TRUE WHERE NOT EXISTS (SELECT 1 FROM uom WHERE code = 'lb');
INSERT INTO uom (name, code, description, active, read_only) SELECT 'Kilogram', 'kg', 'Weight in kilograms', TRUE, TRUE WHERE NOT EXISTS (SELECT 1 FROM uom WHERE code = 'kg');
INSERT INTO uom (name, code, description, active, read_only) SELECT 'Inch', 'in', 'Length in inches', TRUE, TRUE WHERE NOT EXISTS (SELECT 1 FROM uom WHERE code = 'in');
INSERT INTO uom (name, code, description, active, read_only) SELECT 'Centimeter', 'cm', 'Length in centimeters', TRUE, TRUE WHERE NOT EXISTS (SELECT 1 FROM uom WHERE code = 'cm');
INSERT INTO uom_conversion (from_uom_id, to_uom_id, description, factor, multiply)
SELECT f.id, t.id, '1 Kilogram = 2.20462 Pound', 1, 2.20462 FROM uom f, uom t
WHERE f.code = 'kg' AND t.code = 'lb' AND NOT EXISTS (SELECT 1 FROM uom_conversion c WHERE c.from_uom_id = f.id AND c.to_uom_id = t.id);
INSERT INTO uom_conversion (from_uom_id, to_uom_id, description, factor, multiply)
SELECT f.id, t.id, '1 Inch = 2.54 Centimeter', 1, 2.54 FROM uom f, uom t
WHERE f.code = 'in' AND t.code = 'cm' AND NOT EXISTS (SELECT 1 FROM uom_conversion c WHERE c.from_uom_id = f.id AND c.to_uom_id = t.id);

INSERT INTO location_group (name, active) SELECT 'Main', TRUE WHERE NOT EXISTS (SELECT 1 FROM location_group WHERE name = 'Main');
INSERT INTO location (name, type, active, location_group_id) SELECT 'Stock', 'Stock', TRUE, g.id FROM location_group g
WHERE g.name = 'Main' AND NOT EXISTS (SELECT 1 FROM location l WHERE l.location_group_id = g.id AND l.name = 'Stock');
INSERT INTO location (name, type, active, location_group_id) SELECT 'Receiving', 'Receiving', TRUE, g.id FROM location_group g
WHERE g.name = 'Main' AND NOT EXISTS (SELECT 1 FROM location l WHERE l.location_group_id = g.id AND l.name = 'Receiving');
INSERT INTO location (name, type, active, location_group_id) SELECT 'Shipping', 'Shipping', TRUE, g.id FROM location_group g
WHERE g.name = 'Main' AND NOT EXISTS (SELECT 1 FROM location l WHERE l.location_group_id = g.id AND l.name = 'Shipping');

INSERT INTO carrier (name, active) SELECT 'Will Call', TRUE WHERE NOT EXISTS (SELECT 1 FROM carrier WHERE name = 'Will Call');
INSERT INTO carrier_service (carrier_id, name, code) SELECT c.id, 'Pickup', 'PU' FROM carrier c
WHERE c.name = 'Will Call' AND NOT EXISTS (SELECT 1 FROM carrier_service s WHERE s.carrier_id = c.id AND s.code = 'PU');
INSERT INTO payment_terms (name) SELECT 'Net 30' WHERE NOT EXISTS (SELECT 1 FROM payment_terms WHERE name = 'Net 30');
INSERT INTO ship_term (name) SELECT 'Prepaid' WHERE NOT EXISTS (SELECT 1 FROM ship_term WHERE name = 'Prepaid');
INSERT INTO fob_point (name) SELECT 'Origin' WHERE NOT EXISTS (SELECT 1 FROM fob_point WHERE name = 'Origin');

INSERT INTO country (name, abbreviation) SELECT 'United States', 'US' WHERE NOT EXISTS (SELECT 1 FROM country WHERE abbreviation = 'US');
INSERT INTO state (country_id, name, code) SELECT c.id, 'California', 'CA' FROM country c
WHERE c.abbreviation = 'US' AND NOT EXISTS (SELECT 1 FROM state s WHERE s.country_id = c.id AND s.code = 'CA');
INSERT INTO state (country_id, name, code) SELECT c.id, 'New York', 'NY' FROM country c
WHERE c.abbreviation = 'US' AND NOT EXISTS (SELECT 1 FROM state s WHERE s.country_id = c.id AND s.code = 'NY');
INSERT INTO state (country_id, name, code) SELECT c.id, 'Utah', 'UT' FROM country c
WHERE c.abbreviation = 'US' AND NOT EXISTS (SELECT 1 FROM state s WHERE s.country_id = c.id AND s.code = 'UT');

INSERT INTO currency (name, code, home_currency, active) SELECT 'US Dollar', 'USD', TRUE, TRUE WHERE NOT EXISTS (SELECT 1 FROM currency WHERE code = 'USD');
INSERT INTO tax_rate (name, code, rate, active) SELECT 'Sales Tax', 'ST', 0.05, TRUE WHERE NOT EXISTS (SELECT 1 FROM tax_rate WHERE code = 'ST');
INSERT INTO qb_class (name, full_name, active) SELECT 'General', 'General', TRUE WHERE NOT EXISTS (SELECT 1 FROM qb_class WHERE name = 'General');
INSERT INTO cal_category (name) SELECT 'Production' WHERE NOT EXISTS (SELECT 1 FROM cal_category WHERE name = 'Production');

INSERT INTO part_tracking (name, description, type_id) SELECT 'Lot Number', 'Lot number', 1 WHERE NOT EXISTS (SELECT 1 FROM part_tracking WHERE name = 'Lot Number');
INSERT INTO part_tracking (name, description, type_id) SELECT 'Serial Number', 'Serial number', 2 WHERE NOT EXISTS (SELECT 1 FROM part_tracking WHERE name = 'Serial Number');
