/*
 * Builds one DAO of each kind for a session, each from its own copy of the master's per-class
 * configuration. It registers them by entity class so that getDao(entityClass) can find them, and
 * all of them share the session's database.
 */
package cn.cydalin.client.db.dao;

import android.database.sqlite.SQLiteDatabase;

import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.entity.AppSetting;
import cn.cydalin.client.entity.SearchHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** Session of DAOs: one DAO per entity, sharing the database. */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        AppAccountDao appAccountDao = new AppAccountDao(daoConfig(daoConfigMap, AppAccountDao.class, type), this);
        AppSettingDao appSettingDao = new AppSettingDao(daoConfig(daoConfigMap, AppSettingDao.class, type), this);
        SearchHistoryDao searchHistoryDao = new SearchHistoryDao(daoConfig(daoConfigMap, SearchHistoryDao.class, type), this);
        registerDao(AppAccount.class, appAccountDao);
        registerDao(AppSetting.class, appSettingDao);
        registerDao(SearchHistory.class, searchHistoryDao);
    }

    private static DaoConfig daoConfig(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning gives each session its own identity scope instead of sharing cached entities
        // with other sessions; a class missing from the map makes get return null and the clone
        // call throw NullPointerException.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

}
