/*
 * Callbacks for logging in with an account and data map, and for successful registration.
 */
package com.dradevel.wenduji.login;

import java.util.HashMap;

/**
 * 登录界面的接口
 * 
 */
public interface OnLoginListener
{
    public boolean onLogin(String account, HashMap<String, Object> dataMap);
    
    // 注册成功回调
    public boolean onRegister(UserInfo userInfo);
}
