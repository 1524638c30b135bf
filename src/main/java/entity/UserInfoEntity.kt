package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * The user as the backend issues it and as the user_info table stores it (columns as the
 * migrations in UserRoomMigration leave them). Fields marked @Ignore come from the backend only.
 */
@Entity(tableName = "user_info")
class UserInfoEntity {
    var token: String = ""
    var user_name: String = ""
    var head_img: String = ""
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var need_bind_phone: Int = 0
    var member: Int = 0
    var online: Int = 0
    var errorCode: Int? = 0
    var errorMessage: String? = ""
    var deleted: Int = 0
    @JvmField
    @ColumnInfo(name = "isDelete")
    var isDelete: Int = 0

    @Ignore
    var bingPhone: String? = null
    @Ignore
    var bingWx: String? = null
    @Ignore
    var inviteCode: String? = null
}
