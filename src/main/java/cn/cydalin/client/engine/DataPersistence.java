/*
 * Opens the local database once and hands out the DAO for whichever entity class the latest init
 * named.
 */
package cn.cydalin.client.engine;

import android.content.Context;

import cn.cydalin.client.db.dao.DaoMaster;
import cn.cydalin.client.db.dao.DaoSession;

import de.greenrobot.dao.AbstractDao;

/**
 * 本地数据库：打开greenDAO的会话，按实体类取DAO
 */
public class DataPersistence {

	private DaoSession daoSession;
	private Class<?> entityClass;

	public void init(Context context, String dbName, Class<?> entityClass) {
		// The session is created only on the first init; later calls keep it and ignore dbName,
		// changing only the entity class.
		if (daoSession == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), dbName, null);
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		this.entityClass = entityClass;
	}

	/** 最近一次init所给实体的DAO */
	public AbstractDao<?, ?> getDao() {
		// init must run first; before it, daoSession is null and this throws NullPointerException.
		return daoSession.getDao(entityClass);
	}
}
