/*
 * Maps ChatEntity objects to the CHAT_ENTITY SQLite table for greenDAO. Rows are keyed by a text
 * user id, with nickname and icon URL as nullable text columns. The Properties ordinals, the
 * column order in createTable, the bind indexes and the cursor offsets all follow one order
 * (userId, nickname, iconUrl). A column that is added or moved must change every one of them
 * together.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_ENTITY".
 */
public class ChatEntityDao extends AbstractDao<ChatEntity, String> {

    public static final String TABLENAME = "CHAT_ENTITY";

    /**
     * Properties of entity ChatEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make USERID the primary key, and readKey and getKey read
         * this same column.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USERID");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property IconUrl = new Property(2, String.class, "iconUrl", false, "ICONURL");
    }


    public ChatEntityDao(DaoConfig config) {
        super(config);
    }

    public ChatEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true this yields "CREATE TABLE IF NOT EXISTS ...", so calling it
        // again on an existing schema does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_ENTITY\" (" + //
                "\"USERID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"NICKNAME\" TEXT," + // 1: nickname
                "\"ICONURL\" TEXT);"); // 2: iconUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatEntity entity) {
        // Clearing first matters because the statement is reused. A null nickname or iconUrl is
        // simply not bound below, so without this step it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();

        // Bind indexes are 1-based, so the column with ordinal n binds at n+1.
        stmt.bindString(1, entity.getUserId());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatEntity entity) {
        // Binds the same values as the DatabaseStatement overload, but for the platform
        // SQLiteStatement, so the two overloads must stay in step.
        stmt.clearBindings();

        stmt.bindString(1, entity.getUserId());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; it is nonzero when other
        // columns come first, so offset 3 reads the key from column 3.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ChatEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that a NULL stays null in the entity. The
        // key column is read directly because it is declared NOT NULL.
        ChatEntity entity = new ChatEntity( //
                cursor.getString(offset + 0), // userId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // iconUrl
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ChatEntity entity, int offset) {
        // Refills an existing instance instead of allocating a new one, using the same offsets as
        // the constructor path.
        entity.setUserId(cursor.getString(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(ChatEntity entity, long rowId) {
        // The SQLite row id is ignored because the key is the text user id, which the entity
        // already holds before the insert.
        return entity.getUserId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(ChatEntity entity) {
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ChatEntity entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write updates for entities loaded through this DAO.
        return true;
    }

}
