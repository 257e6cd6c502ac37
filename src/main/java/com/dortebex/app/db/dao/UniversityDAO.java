/*
 * Gives a new UniversityDAO per call, holding only what BaseDAO supplies.
 */
package com.dortebex.app.db.dao;

public class UniversityDAO extends BaseDAO {
    public static UniversityDAO getInstance() {
        return new UniversityDAO();
    }
}
