/*
 * Holds the two schema migrations that UserDatabaseHelper registers for user_info. The 1→2
 * migration rebuilds the table through a temporary copy so that id becomes an autoincrement
 * primary key, and it marks every existing row as member and online. The 2→3 migration adds the
 * deleted and isDelete columns only where they are missing.
 */
package com.ly.module.mine.repository

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class UserRoomMigration {
    companion object {
        /**
         * SQLite's ALTER TABLE cannot turn an existing column into a primary key, so the table is
         * copied, dropped, recreated and copied back. The positional INSERT … SELECT * works only
         * while both tables list their columns in the same order.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //创建数据表备份
                database.execSQL("CREATE TEMPORARY TABLE user_info_backup('token' TEXT NOT NULL DEFAULT '','user_name' TEXT NOT NULL DEFAULT '',"
                        + "'head_img' TEXT NOT NULL DEFAULT '','id' INTEGER NOT NULL DEFAULT 0,"
                        + "'need_bind_phone' INTEGER NOT NULL DEFAULT 0,'member' INTEGER NOT NULL DEFAULT 0,'online' INTEGER NOT NULL DEFAULT 0,"
                        + "'errorCode' INTEGER DEFAULT 0,'errorMessage' TEXT DEFAULT '')")
                //将全部用户复制到备份表，member 与 online 置为 1
                database.execSQL("INSERT INTO user_info_backup SELECT user_info.token,user_info.user_name,user_info.head_img,user_info.id,"
                        + "user_info.need_bind_phone,1,1,user_info.errorCode,user_info.errorMessage FROM user_info")
                //删除原表
                database.execSQL("DROP TABLE user_info")
                //重建原表 id 为自增主键
                database.execSQL("CREATE TABLE user_info('token' TEXT NOT NULL DEFAULT '','user_name' TEXT NOT NULL DEFAULT '',"
                        + "'head_img' TEXT NOT NULL DEFAULT '','id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                        + "'need_bind_phone' INTEGER NOT NULL DEFAULT 0,'member' INTEGER NOT NULL DEFAULT 0,'online' INTEGER NOT NULL DEFAULT 0,"
                        + "'errorCode' INTEGER DEFAULT 0,'errorMessage' TEXT DEFAULT '')")
                //将备份表导入回原表
                database.execSQL("INSERT INTO user_info SELECT * FROM user_info_backup")
                //删除备份表
                database.execSQL("DROP TABLE user_info_backup")
            }
        }

        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // LIMIT 0 returns no rows, but the cursor still carries the column names, so
                // getColumnIndex returns -1 for an absent column. Checking first stops ALTER TABLE
                // from failing on a duplicate column.
                val cursor = database.query("SELECT * FROM user_info LIMIT 0")
                cursor?.use {
                    // 缺少时添加 deleted、isDelete 字段
                    if (it.getColumnIndex("deleted") == -1) {
                        database.execSQL("ALTER TABLE user_info ADD COLUMN 'deleted' INTEGER NOT NULL DEFAULT 0")
                    }
                    if (it.getColumnIndex("isDelete") == -1) {
                        database.execSQL("ALTER TABLE user_info ADD COLUMN 'isDelete' INTEGER NOT NULL DEFAULT 0")
                    }
                }
            }
        }
    }
}
