/*
 * Represents one stored setting as a Long id with a string key and value, and supplies its
 * greenDAO access object. The DAO is created lazily through the DataPersistence helper from
 * GlobalParams and cached in a static field. Later calls, and getDao on any instance, return that
 * cached object.
 */
package cn.cydalin.client.entity;

import android.content.Context;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.db.Storable;
import cn.cydalin.client.db.dao.AppSettingDao;
import cn.cydalin.client.engine.DataPersistence;

import de.greenrobot.dao.AbstractDao;

import java.io.Serializable;

public class AppSetting implements Storable, Serializable {
	
	private static final long serialVersionUID = 1L;
	private Long id;
	private String setting_key;
	private String setting_value;
	
	public AppSetting() {
		
	}
	
	public AppSetting(Long id) {
		this.id = id;
	}

	public AppSetting(Long id, String setting_key, String setting_value) {
		super();
		this.id = id;
		this.setting_key = setting_key;
		this.setting_value = setting_value;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSetting_key() {
		return setting_key;
	}

	public void setSetting_key(String setting_key) {
		this.setting_key = setting_key;
	}

	public String getSetting_value() {
		return setting_value;
	}

	public void setSetting_value(String setting_value) {
		this.setting_value = setting_value;
	}

	/**
	 * Null until the first getAppSettingDao call and never cleared afterwards.
	 */
	private static AppSettingDao _dao = null; 
	
	/**
	 * init runs before getDao so the helper is set up for AppSetting before the result is cast.
	 * Only the first caller's Context is used.
	 */
	public static AppSettingDao getAppSettingDao(Context context) {
		if(_dao == null) {
			DataPersistence dp = GlobalParams.getDataPersistence();
			dp.init(context, GlobalParams.DB_NAME, AppSetting.class);
			_dao = (AppSettingDao) dp.getDao();
		}
		return _dao;
	}

	@Override
	public AbstractDao<?, ?> getDao(Context context) {
		return AppSetting.getAppSettingDao(context);
	}
}
