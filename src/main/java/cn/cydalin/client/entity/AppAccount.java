/*
 * Holds one stored login account (a Long id, user name, password and an Integer custom logout
 * value) and supplies the greenDAO access object for it. The DAO is built once through the
 * DataPersistence helper from GlobalParams and kept in a static field. getDao on any instance
 * hands back that same cached object through the Storable interface.
 */
package cn.cydalin.client.entity;

import android.content.Context;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.db.Storable;
import cn.cydalin.client.db.dao.AppAccountDao;
import cn.cydalin.client.engine.DataPersistence;

import de.greenrobot.dao.AbstractDao;

import java.io.Serializable;

public class AppAccount implements Storable, Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String userName;
	private String Password;
	private Integer Custom_logout;
	
	public AppAccount() {
		super();
	}
	
	public AppAccount(Long id) {
		super();
		this.id = id;
	}
	
	public AppAccount(Long id, String userName, String password,
			Integer customLogout) {
		super();
		this.id = id;
		this.userName = userName;
		Password = password;
		Custom_logout = customLogout;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public Integer getCustom_logout() {
		return Custom_logout;
	}
	public void setCustom_logout(Integer customLogout) {
		Custom_logout = customLogout;
	}
	
	/**
	 * Stays null until the first getAppAccountsDao call, and nothing here clears it afterwards.
	 */
	private static AppAccountDao _dao = null; 
	
	/**
	 * init must run before getDao so the helper is prepared for AppAccount before its result is
	 * cast. The Context given on the first call is the only one used, because later calls return
	 * the cached DAO at once.
	 */
	public static AppAccountDao getAppAccountsDao(Context context) {
		if(_dao == null) {
			DataPersistence dp = GlobalParams.getDataPersistence();
			dp.init(context, GlobalParams.DB_NAME, AppAccount.class);
			_dao = (AppAccountDao) dp.getDao();
		}
		return _dao;
	}

	@Override
	public AbstractDao<?, ?> getDao(Context context) {
		return AppAccount.getAppAccountsDao(context);
	}
}
