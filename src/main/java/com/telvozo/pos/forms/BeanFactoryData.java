/*
 * Gives data beans a shared connection and four helpers: list runs a query and maps each row with
 * a RowReader, find takes the first of those rows, update runs a statement, and insert runs one
 * and returns the generated key. init must run before any helper, since it sets con.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A data bean over the database opened by the main window. Every value goes in as a parameter.
 */
public abstract class BeanFactoryData implements BeanFactoryApp {

    protected Connection con;

    /**
     * Builds one object from the current row.
     */
    protected interface RowReader<T> {
        T read(ResultSet rs) throws SQLException;
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        // Subclasses that override init call this first, as DataLogicRepair does, or con stays
        // null.
        con = app.getConnection();
    }

    @Override
    public Object getBean() {
        return this;
    }

    private PreparedStatement prepare(String sql, Object... values) throws SQLException {
        // Every statement asks for generated keys so that insert can read them; values bind in
        // order to the ? marks, starting at index 1.
        PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i]);
        }
        return ps;
    }

    protected <T> List<T> list(String sql, RowReader<T> reader, Object... values) throws BasicException {
        // Both resources close when the block ends, the result set first; a SQLException is
        // wrapped in BasicException here, unlike in update and insert.
        try (PreparedStatement ps = prepare(sql, values); ResultSet rs = ps.executeQuery()) {
            List<T> rows = new ArrayList<>();
            while (rs.next()) {
                rows.add(reader.read(rs));
            }
            return rows;
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
    }

    /**
     * The first row, or a BasicException when there is none.
     */
    protected <T> T find(String sql, RowReader<T> reader, Object... values) throws BasicException {
        List<T> rows = list(sql, reader, values);
        if (rows.isEmpty()) {
            // Reads values[0], so callers pass at least one value.
            throw new BasicException("Aucune ligne pour " + values[0]);
        }
        return rows.get(0);
    }

    protected void update(String sql, Object... values) throws SQLException {
        try (PreparedStatement ps = prepare(sql, values)) {
            ps.executeUpdate();
        }
    }

    /**
     * Inserts one row and returns its new id.
     */
    protected int insert(String sql, Object... values) throws SQLException {
        try (PreparedStatement ps = prepare(sql, values)) {
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                // Reads the first generated key, that of the row just inserted.
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
