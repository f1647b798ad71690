/*
 * Keeps one process-wide OrmLite helper for recipe.db and hands out DAOs for User and UserHistory.
 * getsIntance builds the helper on first call with that caller's Context, and later calls reuse it
 * whatever Context they pass. Each DAO is fetched from OrmLite the first time it is asked for and
 * then cached in a field. onCreate makes both tables, and onUpgrade drops the User table before
 * running onCreate again.
 */
package cn.calsatec.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.calsatec.bean.UserHistory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DbOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "recipe.db";
    private static final int DB_VERSION = 1;
    /**
     * Shared instance, filled in lazily by getsIntance.
     */
    private static DbOpenHelper sIntance;
    private Dao mUserDao;
    private Dao mHistoryDao;

    private DbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Checks once without locking for speed, then again inside the lock so two threads racing on
     * first use build only one helper.
     */
    public static DbOpenHelper getsIntance(Context context) {
        if (sIntance == null) {
            synchronized (DbOpenHelper.class) {
                if (sIntance == null) {
                    sIntance = new DbOpenHelper(context);
                }
            }
        }
        return sIntance;
    }

    /**
     * Returns null if getDao throws, since the exception is only printed; a later call tries again
     * while the field is still null.
     */
    public Dao getUserDao() {
        try {
            if (mUserDao == null) {
                mUserDao = getDao(User.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mUserDao;
    }

    /**
     * Same lazy caching as getUserDao, for UserHistory; null comes back when creation fails.
     */
    public Dao getHistoryDao() {
        try {
            if (mHistoryDao == null) {
                mHistoryDao = getDao(UserHistory.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mHistoryDao;
    }

    /**
     * Failures are printed and not rethrown, so a failed table creation leaves the database open
     * without that table.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, UserHistory.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the User table is dropped here; UserHistory is not dropped before onCreate runs again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, User.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
