package entity

/** Answer of "common/getAsyncTime" (its data object). */
class AsyTimeEntity : BaseEntity()
