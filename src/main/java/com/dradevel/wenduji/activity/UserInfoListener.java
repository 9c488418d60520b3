/*
 * Receives the profile requested by QQActivity.updateUserInfo and copies the nickname and avatar
 * URL onto the activity. It stores the nickname in AddTemperatureActivity.strThirdname at index
 * loginType-1, so loginType 1 fills slot 0. It then returns name, imgurl and openid with result
 * code 1 and finishes. A profile missing either field finishes without a result.
 */
package com.dradevel.wenduji.activity;

import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoListener implements IUiListener{
    final QQActivity qqActivity;

    UserInfoListener(QQActivity qqActivity) {
        this.qqActivity = qqActivity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(final Object response) {
        JSONObject obj = (JSONObject) response;
        try {
            qqActivity.name=obj.getString("nickname");
            qqActivity.imgurl=""+obj.getString("figureurl_qq_2");
            AddTemperatureActivity.strThirdname[AddTemperatureActivity.loginType-1]=qqActivity.name;
            Intent intent=new Intent();
            intent.putExtra("name", qqActivity.name);
            intent.putExtra("imgurl",qqActivity.imgurl);
            intent.putExtra("openid",qqActivity.openid);
            qqActivity.setResult(1, intent);
            qqActivity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
            qqActivity.finish();
        }
    }

    @Override
    public void onError(UiError e) {

    }
}
