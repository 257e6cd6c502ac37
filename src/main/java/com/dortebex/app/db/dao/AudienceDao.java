/*
 * Reads every stored audience name into a plain list in name order and closes the realm. It then
 * returns the list after passing it through ListUtil.removeDuplicates.
 */
package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.Audience;
import com.dortebex.app.util.ListUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class AudienceDao extends BaseDAO {

    public AudienceDao() {}

    public AudienceDao(Realm realm) {
        super(realm);
    }

    public static AudienceDao getInstance() {
        return new AudienceDao();
    }

    /**
     * The names are copied out before closeRealm, so the returned list does not depend on the
     * realm.
     */
    public ArrayList<String> getAudienceNames(){
        List<Audience> audienceList = realm.where(Audience.class).findAllSorted("name");
        ArrayList<String> arrayList = new ArrayList<>();
        for (Audience audience : audienceList) {
            arrayList.add(audience.getName());
        }
        closeRealm();
        return ListUtil.removeDuplicates(arrayList);

    }

}
