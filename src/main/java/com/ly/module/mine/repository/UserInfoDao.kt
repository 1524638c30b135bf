/*
 * Room queries on the user_info table, where the online and member flags select the logged-in user
 * and the tourist account.
 */
package com.ly.module.mine.repository

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import entity.UserInfoEntity

@Dao
interface UserInfoDao {

    /**
     * REPLACE deletes any row that clashes on the primary key and then inserts, so saving the same
     * user again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userInfoEntity: UserInfoEntity)

    @Query("UPDATE user_info SET online = 0")
    fun setAllUserOffline()

    @Query("DELETE FROM user_info")
    fun deleteAll()

    @Query("DELETE FROM user_info WHERE id = :uid")
    fun deleteByUid(uid: Int)

    @Query("SELECT * FROM user_info WHERE online = 1 LIMIT 1")
    fun getOnlineUser(): UserInfoEntity?

    @Query("SELECT * FROM user_info WHERE member = 0 LIMIT 1")
    fun getTourist(): UserInfoEntity?

}
