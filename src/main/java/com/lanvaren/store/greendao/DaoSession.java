/*
 * Opens a unit of work on the app database whose only DAO is IMUserDao; the config from DaoMaster
 * is cloned so each session gets its own identity scope of the given type instead of sharing one.
 */
package com.lanvaren.store.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * A session on the app database, with a DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        DaoConfig config = daoConfigMap.get(IMUserDao.class).clone();
        config.initIdentityScope(type);
        registerDao(IMUser.class, new IMUserDao(config, this));
    }
}
