/*
 * Spring Boot application that scans the com.dortevia and com.evnt packages for components and
 * entities and takes its JPA repositories from com.evnt.eve.repository.
 */
package com.dortevia.rest;

import com.dortevia.sdk.constants.SystemPropertyConst;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Starts the server: the REST API under /api on the configured port, with its database.
 */
@SpringBootApplication(scanBasePackages = {"com.dortevia", "com.evnt"})
@EntityScan(basePackages = {"com.dortevia", "com.evnt"})
@EnableJpaRepositories(basePackages = "com.evnt.eve.repository")
public class RestApplication {

    // Gives SystemPropertyConst a reader that finds a setting by name in the system_property
    // table; the first matching row wins and a missing row yields null. The reader exists only
    // once Spring has built this bean with its JdbcTemplate.
    public RestApplication(JdbcTemplate jdbcTemplate) {
        SystemPropertyConst.setReader(name -> jdbcTemplate
                .queryForList("select property_value from system_property where name = ?", String.class, name)
                .stream().findFirst().orElse(null));
    }

    // Passes the command-line arguments unchanged to Spring Boot.
    public static void main(String[] args) {
        SpringApplication.run(RestApplication.class, args);
    }
}
