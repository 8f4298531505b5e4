/*
 * Executes caller-supplied SQL. Each result set becomes a list of ordered column-label-to-value
 * maps, and a statement that yields no result set gives an empty list. runSqlQueryRest picks the
 * connection: the data source's own for ordinary calls, or, when readOnly is set, one opened
 * through DriverManager as the select-only reader. getReaderConnection creates that reader and
 * sets its password on its first call, then keeps the password in an instance field. It is
 * synchronized, so concurrent first calls do not interleave that setup. SQL errors come back as
 * 400 responses carrying the driver's message.
 */
package com.evnt.eve.modules.logic.general;

import com.evnt.common.exceptions.FBRestException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Runs SQL given by a caller and answers one map (column name to value) per row. A read-only
 * query runs as a database user that may only select, so nothing it holds can change data.
 */
@Service
public class LogicDataExport {
    /**
     * Name of the database user that getReaderConnection creates and grants select to. It is
     * joined into the statement text rather than bound as a parameter.
     */
    private static final String READER = "DATA_QUERY";

    private final DataSource dataSource;
    /**
     * Null until the reader user has been set up. After that every reader connection reuses it, so
     * the password is generated once per service instance.
     */
    private String readerPassword;

    public LogicDataExport(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public List<Object> runSqlQueryRest(String query, boolean readOnly) throws FBRestException {
        // Both the pooled connection and a reader connection from DriverManager are closed here
        // when the call ends.
        try (Connection connection = readOnly ? getReaderConnection() : dataSource.getConnection();
             Statement statement = connection.createStatement()) {
            List<Object> rows = new ArrayList<>();
            // execute returns false for updates and DDL, which leaves rows empty.
            if (statement.execute(query)) {
                try (ResultSet resultSet = statement.getResultSet()) {
                    int columnCount = resultSet.getMetaData().getColumnCount();
                    while (resultSet.next()) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        for (int i = 1; i <= columnCount; i++) {
                            // Labels rather than column names, so aliases become the keys. A label
                            // repeated in one row overwrites the earlier value, because they share
                            // one map.
                            row.put(resultSet.getMetaData().getColumnLabel(i), resultSet.getObject(i));
                        }
                        rows.add(row);
                    }
                }
            }
            return rows;
        } catch (SQLException e) {
            // Any SQL failure, including a write attempted as the reader, is reported as a 400
            // with the driver's message.
            throw new FBRestException(HttpStatus.BAD_REQUEST, e.getMessage());
        }
    }

    /** A connection as the select-only user, made (with a new password) on first use. */
    private synchronized Connection getReaderConnection() throws SQLException {
        String url;
        // The admin connection only supplies the JDBC URL and runs the setup. It is closed before
        // the reader connection is opened on the same URL.
        try (Connection admin = dataSource.getConnection()) {
            url = admin.getMetaData().getURL();
            if (readerPassword == null) {
                String password = UUID.randomUUID().toString();
                // Both statements run. Create makes the user when it is absent, and alter sets the
                // new password even when the user already existed, since no earlier password is
                // held here.
                for (String sql : new String[]{"create user if not exists " + READER + " password ?", "alter user " + READER + " set password ?"}) {
                    try (PreparedStatement statement = admin.prepareStatement(sql)) {
                        statement.setString(1, password);
                        statement.execute();
                    }
                }
                try (Statement grant = admin.createStatement()) {
                    grant.execute("grant select on schema public to " + READER);
                }
                // Stored only after the grant succeeds, so a failure leaves it null and the next
                // call repeats the whole setup.
                readerPassword = password;
            }
        }
        return DriverManager.getConnection(url, READER, readerPassword);
    }
}
