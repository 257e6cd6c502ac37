/*
 * Gives a new StudentDao per call, holding only what BaseDAO supplies.
 */
package com.dortebex.app.db.dao;

public class StudentDao extends BaseDAO {
    public static StudentDao getInstance() {
        return new StudentDao();
    }
}
