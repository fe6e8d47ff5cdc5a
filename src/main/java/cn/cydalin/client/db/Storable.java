package cn.cydalin.client.db;

import android.content.Context;

import de.greenrobot.dao.AbstractDao;

/**
 * interface that  all models stored in DataBase implement
 */
public interface Storable {

	/**
	 * Returns the greenDAO DAO that persists this model, built from the given context.
	 */
	AbstractDao<?, ?> getDao(Context context);

}
