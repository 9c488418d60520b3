package com.dradevel.wenduji.login;

/**
 * 第三方注册成功后回调的用户信息（OnLoginListener.onRegister）。
 * The user details handed to OnLoginListener.onRegister.
 */
public class UserInfo {
}
