/*
 * Key/value app settings stored as rows of a greenDAO table and read or written one key at a time.
 * Each call first fetches the DAO for the given Context into a shared static field and then
 * queries through it.
 */
package cn.cydalin.client.utils;

import android.content.Context;

import cn.cydalin.client.db.dao.AppSettingDao;
import cn.cydalin.client.entity.AppSetting;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class AppSettingUtil {

    private static AppSettingDao appSettingDao = null;
    /**
     * 根据key获取app中的各个值
     *
     * @param key
     * @return
     */
    public static String getValue(String key, Context context) {
        // Stays null when no row has this key.
        String ret = null;
        appSettingDao = AppSetting.getAppSettingDao(context);
        QueryBuilder<AppSetting> qb = appSettingDao.queryBuilder();
        // Because of limit(1), the loop below runs at most once, so ret ends up holding that row's
        // value.
        List<AppSetting> list = qb.where(AppSettingDao.Properties.Setting_key.eq(key)).limit(1).list();
        for (int i = 0; i < list.size(); i++) {
            AppSetting item = list.get(i);
            ret = item.getSetting_value().toString();
        }
        return ret;
    }

    /**
     * Deleting every row with the key before inserting keeps at most one row per key.
     */
    public static void setValue(String key, String value, Context context) {
        appSettingDao = AppSetting.getAppSettingDao(context);
        QueryBuilder<AppSetting> qb = appSettingDao.queryBuilder();
        // The delete is built and run at once; executeDeleteWithoutDetachingEntities removes the
        // database rows without dropping entities already held in greenDAO's identity scope.
        DeleteQuery<AppSetting> bd = qb.where(AppSettingDao.Properties.Setting_key.eq(key)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
        AppSetting item = new AppSetting();
        item.setSetting_key(key);
        item.setSetting_value(value);
        appSettingDao.insert(item);
    }

}
