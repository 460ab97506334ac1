/*
 * Six task flags, one per task, all false by default, so a no-argument instance marks every task
 * not done.
 */
package com.velbedex.renberio.module.mine.entity

data class UserTask(
    var permission:Boolean = false,
    var warranty:Boolean = false, //保修完成
    var addCar:Boolean = false, //添加我的爱车
    var share:Boolean = false,
    var checkIn:Boolean = false,
    var like:Boolean = false,
)
