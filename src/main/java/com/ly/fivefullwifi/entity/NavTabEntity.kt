package com.ly.fivefullwifi.entity

import entity.BaseEntity

/**
 * Every field is mutable and starts at 0 or an empty string, so none is null.
 */
class NavTabEntity:BaseEntity() {
    var id=0//项目编号
    var icon=""//标签图标地址
    var icon_pressed=""//标签被选状态图标
    var name=""//标签名称
    var path=""//标签跳转地址
    var selected=0//选择状态
    var sort=0//项目排序
    var status=0//项目状态
}
