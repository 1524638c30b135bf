/*
 * Declares the Room database holding UserInfoEntity rows at schema version 3 and exposes
 * UserInfoDao.
 */
package com.ly.module.mine.repository

import androidx.room.Database
import androidx.room.RoomDatabase
import entity.UserInfoEntity

@Database(entities = [UserInfoEntity::class], version = 3)
abstract class UserDatabase : RoomDatabase() {
    abstract fun userInfoDao(): UserInfoDao
}
