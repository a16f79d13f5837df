/*
 * Holds one DAO per search table for a single session, each built on its own copy of the master's
 * DaoConfig. The constructor clones the nine configs, sets up an identity scope of the chosen type
 * on each copy, builds the DAOs on those copies and then registers each DAO under its entity class
 * so the base session's generic entity calls can find it. Caches set up here belong to this
 * session's copies and are not shared through the master's map; all fields are fixed once
 * construction ends.
 */
package com.alteren.blockchain.greendao.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies; cloning keeps the identity scope set up in this session out of the
     * shared map that later sessions clone from.
     */
    private final org.greenrobot.greendao.internal.DaoConfig searchVideoDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig searchLibraryDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig searchMarketExchangeDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig searchMarketSelectorDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig searchNaviDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig searchNewsletterDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig searchNoticeDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig searchPersonDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig searchURLDaoConfig;

    /**
     * Built once in the constructor and handed out unchanged by the getters, so all callers of one
     * session share the same DAO and its cache.
     */
    private final SeaarchVideoBeanDao searchVideoBeanDao;
    private final SearchLibraryBeanDao searchLibraryBeanDao;
    private final SearchMarketExchangeBeanDao searchMarketExchangeBeanDao;
    private final SearchMarketSelectorBeanDao searchMarketSelectorBeanDao;
    private final SearchNaviBeanDao searchNaviBeanDao;
    private final SearchNewsletterBeanDao searchNewsletterBeanDao;
    private final SearchNoticeBeanDao searchNoticeBeanDao;
    private final SearchPersonBeanDao searchPersonBeanDao;
    private final SearchURLBeanDao searchURLBeanDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master did not register, and clone would then throw
        // NullPointerException; DaoMaster registers all nine classes looked up here.
        searchVideoDaoConfig = daoConfigMap.get(SeaarchVideoBeanDao.class).clone();
        // With IdentityScopeType.None no cache is kept and each load builds a new object; with
        // Session loaded objects are reused by key.
        searchVideoDaoConfig.initIdentityScope(type);

        searchLibraryDaoConfig = daoConfigMap.get(SearchLibraryBeanDao.class).clone();
        searchLibraryDaoConfig.initIdentityScope(type);

        searchMarketExchangeDaoConfig = daoConfigMap.get(SearchMarketExchangeBeanDao.class).clone();
        searchMarketExchangeDaoConfig.initIdentityScope(type);

        searchMarketSelectorDaoConfig = daoConfigMap.get(SearchMarketSelectorBeanDao.class).clone();
        searchMarketSelectorDaoConfig.initIdentityScope(type);

        searchNaviDaoConfig = daoConfigMap.get(SearchNaviBeanDao.class).clone();
        searchNaviDaoConfig.initIdentityScope(type);

        searchNewsletterDaoConfig = daoConfigMap.get(SearchNewsletterBeanDao.class).clone();
        searchNewsletterDaoConfig.initIdentityScope(type);

        searchNoticeDaoConfig = daoConfigMap.get(SearchNoticeBeanDao.class).clone();
        searchNoticeDaoConfig.initIdentityScope(type);

        searchPersonDaoConfig = daoConfigMap.get(SearchPersonBeanDao.class).clone();
        searchPersonDaoConfig.initIdentityScope(type);

        searchURLDaoConfig = daoConfigMap.get(SearchURLBeanDao.class).clone();
        searchURLDaoConfig.initIdentityScope(type);

        // The configs must be complete before this point because each DAO takes its config,
        // including the identity scope, when it is constructed.
        searchVideoBeanDao = new SeaarchVideoBeanDao(searchVideoDaoConfig, this);
        searchLibraryBeanDao = new SearchLibraryBeanDao(searchLibraryDaoConfig, this);
        searchMarketExchangeBeanDao = new SearchMarketExchangeBeanDao(searchMarketExchangeDaoConfig, this);
        searchMarketSelectorBeanDao = new SearchMarketSelectorBeanDao(searchMarketSelectorDaoConfig, this);
        searchNaviBeanDao = new SearchNaviBeanDao(searchNaviDaoConfig, this);
        searchNewsletterBeanDao = new SearchNewsletterBeanDao(searchNewsletterDaoConfig, this);
        searchNoticeBeanDao = new SearchNoticeBeanDao(searchNoticeDaoConfig, this);
        searchPersonBeanDao = new SearchPersonBeanDao(searchPersonDaoConfig, this);
        searchURLBeanDao = new SearchURLBeanDao(searchURLDaoConfig, this);

        // Each entity class is paired with one DAO.
        registerDao(SearchVideoBean.class, searchVideoBeanDao);
        // The base session finds the DAO for its generic calls by the entity's class, so an entity
        // class left out of these registrations cannot use them.
        registerDao(SearchLibraryBean.class, searchLibraryBeanDao);
        registerDao(SearchMarketExchangeBean.class, searchMarketExchangeBeanDao);
        registerDao(SearchMarketSelectorBean.class, searchMarketSelectorBeanDao);
        registerDao(SearchNaviBean.class, searchNaviBeanDao);
        registerDao(SearchNewsletterBean.class, searchNewsletterBeanDao);
        registerDao(SearchNoticeBean.class, searchNoticeBeanDao);
        registerDao(SearchPersonBean.class, searchPersonBeanDao);
        registerDao(SearchURLBean.class, searchURLBeanDao);
    }
    
    /**
     * Returns the DAO built in the constructor rather than a new one per call.
     */
    public SeaarchVideoBeanDao getSearchVideoBeanDao() {
        return searchVideoBeanDao;
    }

    public SearchLibraryBeanDao getSearchLibraryBeanDao() {
        return searchLibraryBeanDao;
    }

    public SearchMarketExchangeBeanDao getSearchMarketExchangeBeanDao() {
        return searchMarketExchangeBeanDao;
    }

    public SearchMarketSelectorBeanDao getSearchMarketSelectorBeanDao() {
        return searchMarketSelectorBeanDao;
    }

    public SearchNaviBeanDao getSearchNaviBeanDao() {
        return searchNaviBeanDao;
    }

    public SearchNewsletterBeanDao getSearchNewsletterBeanDao() {
        return searchNewsletterBeanDao;
    }

    public SearchNoticeBeanDao getSearchNoticeBeanDao() {
        return searchNoticeBeanDao;
    }

    public SearchPersonBeanDao getSearchPersonBeanDao() {
        return searchPersonBeanDao;
    }

    public SearchURLBeanDao getSearchURLBeanDao() {
        return searchURLBeanDao;
    }

}
