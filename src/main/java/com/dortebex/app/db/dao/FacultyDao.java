/*
 * Adds only a factory that returns a new instance on each call.
 */
package com.dortebex.app.db.dao;

public class FacultyDao extends BaseDAO {

    public static FacultyDao getInstance() {
        return new FacultyDao();
    }

}
