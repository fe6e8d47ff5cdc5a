/*
 * Represents one city search entry (id, city name, visit count) and gives access to the greenDAO
 * DAO that stores such entries. The DAO is created lazily on the first call to getSearchHistoryDao
 * and cached in a static field shared by all instances. getDao(Context) from Storable only
 * delegates to it, so every instance returns the same DAO.
 */
package cn.cydalin.client.entity;

import android.content.Context;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.db.Storable;
import cn.cydalin.client.db.dao.SearchHistoryDao;
import cn.cydalin.client.engine.DataPersistence;

import de.greenrobot.dao.AbstractDao;

import java.io.Serializable;

/**
 * 搜索历史记录
 * 
 */
public class SearchHistory implements Storable ,Serializable {
    
	private static final long serialVersionUID = 1L;
	private Long id;
	private String cityname;
	/**
	 * A boxed Integer that is null until set, so visitnum + 1 throws NullPointerException on an
	 * entry whose count was never assigned.
	 */
	private Integer visitnum;
	
    public SearchHistory() {
    }

    public SearchHistory(Long id) {
        this.id = id;
    }

    public SearchHistory(Long id, String cityname, Integer visitnum) {
        this.id = id;
        this.cityname = cityname;
        this.visitnum = visitnum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
    
    public Integer getVisitnum() {
        return visitnum;
    }

    public void setVisitnum(Integer visitnum) {
        this.visitnum = visitnum;
    }
    
    /**
     * A per-instance field, distinct from the DataPersistence that the static lookup fetches from
     * GlobalParams; setting it does not change which DAO getSearchHistoryDao returns.
     */
    private DataPersistence persistence;
    
    public DataPersistence getPersistence() {
        return persistence;
    }

    public void setPersistence(DataPersistence persistence) {
        this.persistence = persistence;
    }
    
    /**
     * Shared by all instances and filled only once, so after the first call the Context passed to
     * getSearchHistoryDao has no effect.
     */
    private static SearchHistoryDao _dao = null;
    
    public static SearchHistoryDao getSearchHistoryDao(Context ctx) {
        if (_dao == null) {
            DataPersistence persistence = GlobalParams.getDataPersistence();
            // init runs before getDao so the persistence is set up for DB_NAME and this entity
            // class; the result is cast, so a DAO of any other type throws ClassCastException.
            persistence.init(ctx, GlobalParams.DB_NAME, SearchHistory.class);
            _dao = (SearchHistoryDao) persistence.getDao();
        }
        
        return _dao;
    }

	@Override
	public AbstractDao<?, ?> getDao(Context ctx) {
		// Ignores this instance's own state and returns the class-wide cached DAO.
		return getSearchHistoryDao(ctx);
	}

}
