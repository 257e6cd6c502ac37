/*
 * Adds only a factory that returns a new instance on each call.
 */
package com.dortebex.app.db.dao;

public class DateObjDao extends BaseDAO {

    public static DateObjDao getInstance() {
        return new DateObjDao();
    }

}
