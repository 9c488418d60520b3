/*
 * Lets a user log in or register with an account name and password, or log in through a social
 * platform, then stores the returned user and keeps a local list of saved accounts. Each button
 * click sets requestType (0 register, 1 login) and, for platforms, platformName, then sends a
 * request whose reply goes to the one shared requestCallback, which branches on requestType. A
 * successful registration at once sends a login with the same credentials through the same
 * callback. A successful login writes Configkit.USER, refreshes the main title and reloads this
 * page's fields from that user. It then closes the page and may open a follow-up page chosen by
 * the START_ACTIVITY extra.
 */
package com.dradevel.wenduji.activity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainActivity;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.adapter.FragmentMyselfAdapter;
import com.dradevel.wenduji.login.Loading_Dialog;
import com.dradevel.wenduji.login.LoginApi;
import com.dradevel.wenduji.login.OnLoginListener;
import com.dradevel.wenduji.login.UserInfo;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.HttpClient;
import com.dradevel.wenduji.kit.ThirdLoginHttp;
import com.dradevel.wenduji.kit.Utils;
import com.dradevel.wenduji.models.Temperature;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册页面
 */
public class LoginRegisterActivity extends Activity implements View.OnClickListener{
    private EditText accountEdit, passwordEdit;
    private Button loginButton, registerButton;
    /**
     * Filled from the stored user's name by loadSavedUser.
     */
    private String nickname = "";
    /**
     * The platform chosen by the last platform button, or empty for a password login. The platform
     * listener reads it to open the platform's data, and requestCallback matches it by substring
     * to pick the login type.
     */
    private String platformName = "";
    /**
     * Static, so every instance of this page shares one list. It is persisted as JSON under
     * Configkit.Temperature and backs the adapter.
     */
    public static List<Temperature> temperatures = new ArrayList<>();
    private String uuid;
    /**
     * Set true only when a password login starts.
     */
    public boolean loggingIn = false;
    public Loading_Dialog loadingDialog;
    private TextView emptyText;
    public FragmentMyselfAdapter adapter;
    /**
     * Static; reset to 0 whenever any login starts.
     */
    public static int selectedIndex = 0;
    private SharedPreferences prefs;
    private int requestType = 0; // requestType:0 register  , 1 : login
    /**
     * Kept from the form so that the login reply can save them in the account's list entry.
     */
    private String username, password;
    /**
     * 0 means no stored user.
     */
    private int userId = 0;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activity);
        // Keeps the screen on while this page is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_login);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    public void initViews() {
        prefs = App.me().getShare();
        // The loading text is Chinese only for country CN and English otherwise. Each page has
        // its own loadingDialog.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            loadingDialog = new Loading_Dialog(this, "正在登录,请稍后..", R.anim.loadingprobar);
        } else {
            loadingDialog = new Loading_Dialog(this, "logging in, please wait...", R.anim.loadingprobar);
        }
        // The adapter wraps the static list, so changes to temperatures are the adapter's data.
        adapter = new FragmentMyselfAdapter(this, temperatures);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);
        // The Wechat button is hidden when ShareSDK reports no valid Wechat client on the device.
        if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
            findViewById(R.id.button5).setVisibility(View.GONE);
        }
        findViewById(R.id.button6).setOnClickListener(this);
        findViewById(R.id.button7).setOnClickListener(this);
        findViewById(R.id.button8).setOnClickListener(this);
        findViewById(R.id.button9).setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.empty_txt);
        accountEdit = (EditText) findViewById(R.id.account);
        Utils.setEditTextHintFontSize(accountEdit, R.string.laber_name, this);
        passwordEdit = (EditText) findViewById(R.id.password);
        Utils.setEditTextHintFontSize(passwordEdit, R.string.Password, this);
        loginButton = (Button) findViewById(R.id.login_btn);
        registerButton = (Button) findViewById(R.id.regin_btn);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Both loads read from prefs, so prefs must be set first, as the line before does.
        loadTemperatures();
        loadSavedUser();

    }

    /**
     * Reads the stored user JSON into userId, uuid and nickname; an empty store sets userId to 0
     * and leaves the rest unchanged. A missing key throws JSONException, which is caught and
     * logged, so fields read before it keep their new values. For example, a user with id but no
     * uuid updates userId only. When the name is not empty, the object is written back to
     * Configkit.USER unchanged.
     */
    private void loadSavedUser() {
        final String str = prefs.getString(Configkit.USER, "");
        if (str.equals("") || str == null) {
            userId = 0;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(str);
                userId = jsonObject.getInt("id");
                Log.d("NAME====", "" + nickname);
                uuid = jsonObject.getString("uuid");
                nickname = jsonObject.getString("name");
                if (!nickname.equals("")) {
                    jsonObject.put("name", nickname);
                    prefs.edit().putString(Configkit.USER, jsonObject.toString()).apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Rebuilds the static list from prefs. On first use nothing is stored, so one entry of type 0
     * named "添加" is added and saved at once; after this call the list is therefore never empty.
     */
    public void loadTemperatures() {
        temperatures.clear();
        String str = prefs.getString(Configkit.Temperature, "");
        Log.d("初始化数据", str + "初始化数据" + temperatures.size());
        if (str.equals("") || str == null) {
            temperatures.add(new Temperature(0, "", "添加", "0", "0", 0, "0", "0"));
            prefs.edit().putString(Configkit.Temperature, JSON.toJSONString(temperatures)).apply();
        } else {
            temperatures.addAll(JSON.parseArray(str, Temperature.class));
        }
    }

    /**
     * Returns false, shows the given message and focuses the field when the field is empty. Spaces
     * count as input.
     */
    public boolean validateInput(EditText editText, String input) {
        if (editText.getText().toString().length() == 0) {
            App.me().toast(input);
            editText.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.regin_btn: {
                // Checks run in order: account filled, password filled, then password length in
                // validatePassword; the first failure stops the click.
                if (!validateInput(accountEdit, "请输入账号!")) return;
                if (!validateInput(passwordEdit, "请输入密码!")) return;
                if (validatePassword()) {
                    // requestType must be set before sending, because the shared callback reads it
                    // when the reply arrives.
                    requestType = 0;
                    loadingDialog.show();
                    register(accountEdit.getText().toString(), passwordEdit.getText().toString(), requestCallback);
                }
            }
            break;
            case R.id.login_btn: {
                if (!validateInput(accountEdit, "请输入登录账号!")) return;
                if (!validateInput(passwordEdit, "请输入登录密码!")) return;
                Log.d("点击事件", "点击事件");
                // Cleared so that a name left from an earlier platform click cannot match a login
                // type in requestCallback.
                platformName = "";
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                if (validatePassword()) {
                    selectedIndex = 0;
                    loggingIn = true;
                    requestType = 1;
                    loadingDialog.show();
                    username = accountEdit.getText().toString();
                    password = passwordEdit.getText().toString();
                    login(username, password, requestCallback);
                }
            }
            break;
            // Each platform button starts the platform login and then records platformName. For
            // Wechat the field gets Wechat.NAME while the call gets the literal "Wechat".
            case R.id.button4:
                loginWithPlatform("QQ");
                this.platformName = "QQ";
                break;
            case R.id.button5:
                loginWithPlatform("Wechat");
                this.platformName = Wechat.NAME;
                break;
            case R.id.button6:
                loginWithPlatform(SinaWeibo.NAME);
                this.platformName = SinaWeibo.NAME;
                break;
            case R.id.button7:
                loginWithPlatform("Twitter");
                this.platformName = "Twitter";
                break;
            case R.id.button8:
                loginWithPlatform("Facebook");
                this.platformName = "Facebook";
                break;
            case R.id.button9:
                // GooglePlus is the only platform checked at click time; without a valid client a
                // toast is shown and no login starts.
                if (!ShareSDK.getPlatform("GooglePlus").isClientValid()) {
                    Toast.makeText(this, R.string.ClientIsNotavailable, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    loginWithPlatform("GooglePlus");
                    this.platformName = "GooglePlus";
                }
                break;
        }
    }

    /**
     * Rejects an empty password or one shorter than 6 characters with a toast. For example,
     * "12345" (length 5) fails and "123456" passes.
     */
    public boolean validatePassword() {
        String passText = passwordEdit.getText().toString();
        if (passText.length() == 0) {
            Toast.makeText(this, R.string.passwordEmpty, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (passText.length() < 6) {
            Toast.makeText(this, R.string.passwordLengthTip, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context. ActivityId travels
     * as START_ACTIVITY and is read in requestCallback after login.
     */
    public static void start(Context context, int ActivityId) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("START_ACTIVITY", ActivityId);
        context.startActivity(intent);
    }

    /*
     登录
    */
    public void login(String username, String password, AsyncHttpResponseHandler cl) {
        JSONObject headers = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            params.put("password", password);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The same clearHeader and setUseProxy calls come before the post in both login and
        // register.
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
        HttpClient.postEx("/api/user/login?", headers, params, cl);
    }

    /*
     注册
    */
    public void register(String username, String password, AsyncHttpResponseHandler cl) {
        JSONObject headers = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            params.put("password", password);
            // The form has one password field, so the same value is sent as both password and
            // password2.
            params.put("password2", password);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
        HttpClient.postEx("/api/user/reg?", headers, params, cl);
    }
    /**
     * Runs the ShareSDK login for one platform. When it reports success, the listener reads
     * openId, name and icon from the platform named by the platformName field, not by this
     * parameter. It then sends a third-party login through ThirdLoginHttp to the shared
     * requestCallback. onRegister returns false.
     */
    private void loginWithPlatform(String platformName) {
        selectedIndex = 0;
        LoginApi helper = new LoginApi();
        helper.setPlatform(platformName);
        helper.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String str, HashMap<String, Object> res) {
                Platform mPlatform = ShareSDK.getPlatform(LoginRegisterActivity.this.platformName);
                String openId = mPlatform.getDb().getUserId();
                String nickname = mPlatform.getDb().getUserName();
                String userIcon = mPlatform.getDb().getUserIcon();
                Log.d("openId=", openId + "nickname=" + nickname + userIcon);
                // Set to 1 so the reply is handled by the login branch.
                requestType = 1;
                loadingDialog.show();
                // String concatenation turns a null icon into the text "null".
                ThirdLoginHttp.getThirdLogin(openId, nickname, userIcon + "", requestCallback);

                return true;
            }

            @Override
            public boolean onRegister(UserInfo userInfo) {
                return false;
            }
        });
        helper.login(this);

    }

    /**
     * One handler serves registration, password login and platform login; which branch runs
     * depends on requestType at the moment the reply is handled.
     */
    AsyncHttpResponseHandler requestCallback = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            Log.d("onStart", "onStartonStartonStart");
        }

        @Override
        public void onSuccess(int stateCode, Header[] headers, byte[] bytes) {
            try {
                // The body is decoded as UTF-8. It holds stateCode, result and message fields.
                String responseJsonString = new String(bytes, "UTF-8");
                JSONObject jsonObject = new JSONObject(responseJsonString);
                Log.d("onSuccess", stateCode + "onSuccess" + responseJsonString);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (requestType == 1) {
                    // The application stateCode inside the body decides success, not the HTTP
                    // status.
                    if (jsonObject.getInt("stateCode") == 200) {
                        final JSONObject result = jsonObject.getJSONObject("result");
                        String age = result.getString("age");
                        String openId = result.getString("openId");
                        // Android's JSONObject.getString turns a JSON null into the text "null",
                        // so these checks compare against that string. Credentials are saved only
                        // when age is null. With a null openId the account name and password are
                        // saved; otherwise the openId is saved with an empty password. They join
                        // the saved accounts (Configkit.Temperature) once per uuid, as
                        // AddTemperatureActivity adds one.
                        if (age.equals("null") && getNicknameByUdid(result.getString("uuid")).equals("")) {
                            boolean third = !openId.equals("null");
                            temperatures.add(new Temperature(1, result.getString("imgurl"), result.getString("name"), third ? openId : username,
                                    third ? "" : password, 0, result.getString("name"), result.getString("uuid")));
                            prefs.edit().putString(Configkit.Temperature, JSON.toJSONString(temperatures)).apply();
                        }
                        App.me().getShare().edit().putBoolean("GameIconShowState", true).apply();
                        accountEdit.setText("");
                        passwordEdit.setText("");
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                        // logintype stays 0 for a password login, where openId is "null".
                        // Otherwise it is 1 to 6 by the first substring found in platformName; for
                        // example, "Facebook" gives 5.
                        int logintype = 0;
                        if (!openId.equals("null")) {
                            if (platformName.contains("QQ")) {
                                logintype = 1;
                            } else if (platformName.contains("Wechat")) {
                                logintype = 2;
                            } else if (platformName.contains("SinaWeibo")) {
                                logintype = 3;
                            } else if (platformName.contains("Twitter")) {
                                logintype = 4;
                            } else if (platformName.contains("Facebook")) {
                                logintype = 5;
                            } else if (platformName.contains("GooglePlus")) {
                                logintype = 6;
                            }
                        }
                        Map<String, String> map = new HashMap<String, String>();

                        map.put("type", logintype + "");
                        // Reports the login type as a Baidu StatService event, with the type value
                        // in the map.
                        StatService.onEvent(LoginRegisterActivity.this, "OnClickLoginType", "OnClickLoginType", 1, map);
                        // After each successful login, a valid SinaWeibo authorization is removed.
                        Platform mPlats = ShareSDK.getPlatform(SinaWeibo.NAME);
                        if (mPlats.isAuthValid()) {
                            mPlats.removeAccount(true);
                        }
                        Toast.makeText(LoginRegisterActivity.this, R.string.Login_success, Toast.LENGTH_SHORT).show();

                        // Configkit.USER must be written before loadSavedUser runs below, because that
                        // method reads id, uuid and name back from it into this activity's fields.
                        prefs.edit().putString(Configkit.USER, jsonObject.get("result").toString()).apply();
                        // The user's name shows in the main title (local name for the uuid, else the
                        // server name, else the phone).
                        MainActivity.setUserTitle();
                        loadSavedUser();
                        // finish only schedules closing, so getIntent is still readable for the
                        // switch below.
                        LoginRegisterActivity.this.finish();
                        // START_ACTIVITY picks what follows login: 1 IntegralActivity, 2
                        // MyTempDataActivity. Any other value just closes this page. The extra is
                        // set by start().
                        switch (getIntent().getExtras().getInt("START_ACTIVITY")) {
                            case 1:
                                IntegralActivity.start(App.me());
                                break;
                            case 2:
                                MyTempDataActivity.start(App.me());
                                break;
                        }
                    } else {
                        // Any non-200 stateCode shows the account-or-password error, for platform
                        // logins as well.
                        Toast.makeText(LoginRegisterActivity.this, R.string.AccountOrPswIsError, Toast.LENGTH_SHORT).show();
                    }
                } else if (requestType == 0) {
                    // Registration reply branch.
                    if (jsonObject.getInt("stateCode") == 200) {
                        StatService.onEvent(LoginRegisterActivity.this, "OnClickAccountRegister", "OnClickAccountRegister", 1);
                        Toast.makeText(LoginRegisterActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
                        // After registering, the same credentials are logged in straight away.
                        // username and password are kept so the login reply can save them with the
                        // account (Configkit.Temperature).
                        username = accountEdit.getText().toString();
                        password = passwordEdit.getText().toString();
                        login(accountEdit.getText().toString(), passwordEdit.getText().toString(), requestCallback);
                        // This runs on the reply's callback, so the new value is in place before
                        // the login reply is handled, which sends it to the login branch.
                        requestType = 1;
                    } else {
                        // On failure the server's own message is shown.
                        Toast.makeText(LoginRegisterActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] errorResponse, Throwable e) {
            Log.d("onFailure", "onFailure" + errorResponse + "statude===" +
                    i);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            Toast.makeText(LoginRegisterActivity.this, R.string.request_fails, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Reads the saved list fresh from prefs into a local list that hides the static field. It
     * returns the name of the last entry whose udid matches, or "" when nothing is stored or
     * nothing matches. For example, entries (u1, A) and (u1, B) with udid u1 give B. The login
     * branch adds an account only when this returns "".
     */
    public String getNicknameByUdid(String udid) {
        List<Temperature> temperatures = new ArrayList<>();
        temperatures.clear();
        String str = prefs.getString(Configkit.Temperature, "");
        String nickname = "";
        Log.d("初始化数据", str + "初始化数据" + temperatures.size());
        if (str.equals("") || str == null) {
            nickname = "";
        } else {
            temperatures.addAll(JSON.parseArray(str, Temperature.class));
            for (int i = 0; i < temperatures.size(); i++) {
                if (temperatures.get(i).getUdid().equals(udid)) {
                    nickname = temperatures.get(i).getName();
                }
            }
        }
        return nickname;
    }

}
