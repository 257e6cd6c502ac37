/*
 * Updates and looks up File records in Realm by object, url or id. Updates set one field and write
 * the object back inside a transaction, then close the realm. Url lookups consider only files
 * whose name is set, and name is where updatePathById stores the path.
 */
package com.dortebex.app.db.dao;

import com.crashlytics.android.Crashlytics;
import com.dortebex.app.db.model.File;

public class FileDao extends BaseDAO {

    public static FileDao getInstance() {
        return new FileDao();
    }

    /**
     * Returns the object given back by copyToRealmOrUpdate. The setter runs inside the
     * transaction, so this works for managed files too.
     */
    public File updateFileUrl(File file, String url) {
        realm.beginTransaction();
        file.setUrl(url);
        File newFile = realm.copyToRealmOrUpdate(file);
        realm.commitTransaction();
        closeRealm();
        return newFile;
    }

    public File updateFileName(File file, String name) {
        realm.beginTransaction();
        file.setName(name);
        File newFile = realm.copyToRealmOrUpdate(file);
        realm.commitTransaction();
        closeRealm();
        return newFile;
    }

    /**
     * Returns the name of a file with this url, or null when no such file has a name.
     */
    public String getPathByUrl(String url) {
        File file = realm.where(File.class).isNotNull("name").equalTo("url", url).findFirst();
        closeRealm();
        return file != null ? file.getName() : null;
    }

    public File getFileByUrl(String url) {
        File file = realm.where(File.class).isNotNull("name").equalTo("url", url).findFirst();
        closeRealm();
        return file;
    }

    public void updateUrlById(String id, String url) {
        File file = realm.where(File.class).equalTo("id", id).findFirst();
        realm.beginTransaction();
        file.setUrl(url);
        realm.copyToRealmOrUpdate(file);
        realm.commitTransaction();
        closeRealm();
    }

    public void updatePathById(String id, String path) {
        File file = realm.where(File.class).equalTo("id", id).findFirst();

        // An unknown id does nothing; a failing write is logged and the realm is always closed.
        if (file != null) {
            try {
                realm.beginTransaction();
                file.setName(path);
                realm.copyToRealmOrUpdate(file);

                realm.commitTransaction();
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                closeRealm();
            }
        } else {
            closeRealm();
        }
    }
}
