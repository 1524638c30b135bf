/*
 * Builds one shared Room database file named "user" on the application context, and upgrades
 * version 1 or 2 files to version 3 through the two registered migrations.
 */
package com.ly.module.mine.repository

import android.content.Context
import androidx.room.Room
import com.zm.common.BaseApplication

class UserDatabaseHelper(context: Context) {

    /**
     * 获取用户数据库 实例
     * @return UserDatabase
     */
    val userDatabase: UserDatabase

    companion object {
        @Volatile
        private var INSTANCE: UserDatabaseHelper? = null

        fun getInstance(): UserDatabaseHelper {
            if (INSTANCE == null) {
                synchronized(UserDatabaseHelper::class) {
                    // Checked again under the lock so that two threads that both saw null do not
                    // build two databases.
                    if (INSTANCE == null) {
                        INSTANCE = UserDatabaseHelper(BaseApplication.app)
                    }
                }
            }
            return INSTANCE!!
        }

    }

    init {
        userDatabase = Room.databaseBuilder(context, UserDatabase::class.java, "user")
            .addMigrations(UserRoomMigration.MIGRATION_1_2)
            .addMigrations(UserRoomMigration.MIGRATION_2_3)
            .build()
    }

}
