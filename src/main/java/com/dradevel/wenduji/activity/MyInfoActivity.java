/*
 * Shows the signed-in user's profile and lets the user edit it. The profile is read from the user
 * JSON stored under Configkit.USER in the App's shared preferences, and fills the icon, nickname,
 * sex, age and bound-phone views. Row clicks route through onClick: sex and age go through bottom
 * popups to updateUserInfo, the nickname goes to ModifyNicknameActivity, and the phone is bound
 * through an SMS verification page. Icon changes take camera or gallery images through
 * onActivityResult, then crop, then uploadIcon, sharing imagePath and tempDir along the way. Each
 * successful server reply rewrites the stored user JSON, and onResume re-reads the nickname.
 */
package com.dradevel.wenduji.activity;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.gui.RegisterPage;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.edmodo.cropper.CropImageActivity;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.listener.ApiCallBack;
import com.dradevel.wenduji.kit.ApiKit;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.ScoreRepository;
import com.dradevel.wenduji.kit.SelectPicPopupWindow;
import com.dradevel.wenduji.kit.StringKit;
import com.dradevel.wenduji.models.ApiMsg;
import com.dradevel.wenduji.models.Temperature;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Shared loader from App; display() fills an ImageView from a URL or a file path.
     */
    private BitmapUtils imageLoader = App.me().getBitmapUtils();
    /**
     * Each popup field holds the popup last opened by onClick, so that its listener can dismiss it
     * when one of its buttons is tapped.
     */
    private SelectPicPopupWindow photoPickerPopup;
    private SelectPicPopupWindow sexPickerPopup;
    private SelectPicPopupWindow agePickerPopup;
    private TextView nickNameView;
    private TextView ageView;
    private TextView sexView;
    private TextView phoneView;
    /**
     * Read in onCreate and passed to the nickname editor; it stays null if no user is stored or
     * parsing fails before the uuid is read.
     */
    private String uuid;
    /**
     * Folder for camera captures and the crop output; chosen and created in onCreate before any
     * picker can open.
     */
    private File tempDir;
    /**
     * Holds the camera capture file path between startCamera and result 1458; later overwritten by
     * the crop output URI text or a path from result 436.
     */
    private String imagePath = "";
    /**
     * The same request code is used for both the camera and the storage permission requests.
     */
    private int permissionRequestCode = 123;
    /**
     * Set after the first camera permission request in this activity instance; it lets a later
     * denied tap send the user to the app settings.
     */
    private boolean cameraAsked = false;
    ImageView userIconView;

    /**
     * Type 1 focuses the icon row, 2 the nickname and 3 the phone row; NEW_TASK lets callers start
     * it from a non-Activity context such as the application.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MyInfoActivity.class);
        intent.putExtra("type",type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated with this theme.
        setTheme(R.style.activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_my_info);

        // 返回按钮
        View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //设置头像
        findViewById(R.id.rl_user_icon).setOnClickListener(this);

        // 修改昵称
        findViewById(R.id.rl_nick_name).setOnClickListener(this);

        // 设置性别
        findViewById(R.id.rl_sex).setOnClickListener(this);

        // 设置年龄
        findViewById(R.id.rl_age).setOnClickListener(this);

        //验证手机号
        RelativeLayout verify_phone=(RelativeLayout)findViewById(R.id.rl_phone_num);
        verify_phone.setOnClickListener(this);

        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        ageView = (TextView) findViewById(R.id.tv_age_name);
        sexView = (TextView) findViewById(R.id.tv_sex_name);
        phoneView = (TextView) findViewById(R.id.tv_phone_name);
        userIconView = (ImageView) findViewById(R.id.iv_user_icon);

        // Requires the launch intent to carry extras, as start() always does; any type other than
        // 1, 2 or 3 focuses nothing.
        int type = getIntent().getExtras().getInt("type");
        if(type==1){
            userIconView.requestFocus();
        }else if (type==2){
            nickNameView.requestFocus();

        }else if (type==3){
            verify_phone.requestFocus();

        }


        // Uses the app-specific external "temp" folder when storage is mounted, otherwise "temp"
        // under internal files.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempDir = App.me().getExternalFilesDir("temp");
        } else {
            tempDir = new File(App.me().getFilesDir() + File.separator + "temp");
        }
        // getExternalFilesDir can return null, hence the null check before creating the folder.
        if ((null != tempDir) && !tempDir.exists())
            tempDir.mkdirs();

        SharedPreferences preferences = App.me().getShare();
        String userJson = preferences.getString(Configkit.USER, "");

        // An empty stored string means no user is saved, so every view stays blank.
        if(!userJson.equals("") && userJson !=null){

            try {
                JSONObject jsonObject = new JSONObject(userJson);


                // The icon_link key is looked up in the raw JSON text. The icon_link URL is used
                // unless it is empty or the text "null", in which case imgurl is shown. For
                // example, {"icon_link":"null","imgurl":"u"} displays u.
                String iconJson="";
                if (userJson.contains("\"icon_link\"")){
                    iconJson = jsonObject.getString("icon_link");
                }
                if(iconJson.equals("null") || iconJson.length()<=0){
                    imageLoader.display(userIconView, jsonObject.getString("imgurl"));
                }else {
                    imageLoader.display(userIconView, jsonObject.getString("icon_link"));
                }
                this.uuid = jsonObject.getString("uuid");
                String nickName = jsonObject.getString("name");
                //昵称为空用用户手机号显示
                nickNameView.setText(nickName.length() == 0 ? jsonObject.getString("phone"):nickName);

                // Only "1" and "2" set a sex label; any other value, or none, leaves the view blank.
                if(jsonObject.optString("sex").equals("1")) sexView.setText(App.me().getString(R.string.strTipSettingsInfoMan));
                if(jsonObject.optString("sex").equals("2")) sexView.setText(App.me().getString(R.string.strTipSettingsInfoWoman));

                // Ages 1 to 7 map to the age strings; other numbers leave the view blank. A
                // missing, null or non-numeric age counts as 0 and leaves it blank too. A failure
                // before this point skips the fields read after it.
                switch (jsonObject.optInt("age")){
                    case 1:
                        ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge1));
                        break;
                    case 2:
                        ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge2));
                        break;
                    case 3:
                        ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge3));
                        break;
                    case 4:
                        ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge4));
                        break;
                    case 5:
                        ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge5));
                        break;
                    case 6:
                        ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge6));
                        break;
                    case 7:
                        ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge7));
                        break;
                    default:
                        break;
                }

                // 手机号
                String phoneNum = jsonObject.getString("bind_phone");
                if(phoneNum !=null && !jsonObject.getString("bind_phone").equals("null")){
                    phoneNum = jsonObject.getString("bind_phone");
                    phoneView.setText(phoneNum);
                }

            } catch (JSONException e) {
                // A missing required key such as uuid, name, phone or bind_phone throws here and
                // ends the fill at that point.
                e.printStackTrace();
            } catch (NumberFormatException e){

            }

        }


    }

    /**
     * 更新用户数据
     */
    private void updateUserInfo(Boolean isSex,Boolean isAge,int value){
        SharedPreferences preferences = App.me().getShare();
        String userJson = preferences.getString(Configkit.USER, "");

        if(!userJson.equals("") && userJson !=null){

            try {
                JSONObject jsonObject = new JSONObject(userJson);

                // The uuid is re-read from storage rather than taken from the field, so nothing is
                // posted when the stored user is empty or unparsable.
                String uuid = jsonObject.getString("uuid");

                String type_name="";
                if(isSex){type_name = "sex";}
                if(isAge){type_name = "age";}


                RequestParams params = new RequestParams();
                params.addBodyParameter("uuid", uuid);
                params.addBodyParameter("type_name", type_name);
                params.addBodyParameter("value", value+"");


                // On success the server's result object replaces the entire stored user JSON, and
                // its message is toasted; a failure is only passed to the base callback.
                ApiKit.send(HttpRequest.HttpMethod.POST, ApiKit.getUrl("api/user/update_info"), params, new ApiCallBack() {
                    @Override
                    public synchronized void onSuccess(ApiMsg apiMsg) throws Exception {
                        if (apiMsg.isSuccess()) {
                            App.me().toast(apiMsg.getMessage());
                            JSONObject jsonObject = new JSONObject(apiMsg.getResult());


                            SharedPreferences preferences = App.me().getShare();
                            preferences.edit().putString(Configkit.USER, jsonObject.toString()).apply();
                        }
                    }
                    @Override
                    public void onFailure(Exception e, String s) {
                        super.onFailure(e, s);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Each tap closes the popup first. The gallery path returns as Crop.REQUEST_PICK, and the
     * camera path returns as request 1458 through startCamera.
     */
    private View.OnClickListener photoPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photoPickerPopup.dismiss();
            switch (v.getId()) {
                //选择照片
                case R.id.btn_pick_photo:
                    Log.d("相册","相册");
                    Crop.pickImage(MyInfoActivity.this);
                    break;
                case R.id.btn_take_photo://照相
                    Log.d("拍照", "拍照");

                    // When the camera permission is missing, this click only asks for it and does
                    // not start the camera, so the user has to tap again once it is granted. The
                    // rationale check is false before the first answer too, so the settings
                    // screen opens only once the permission was asked for on an earlier tap.
                    if (ContextCompat.checkSelfPermission(MyInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //请求权限
                        ActivityCompat.requestPermissions(MyInfoActivity.this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                        //权限被拒绝
                        if (cameraAsked && !ActivityCompat.shouldShowRequestPermissionRationale(MyInfoActivity.this, Manifest.permission.CAMERA)) {
                            Log.d("权限被拒绝","监控摄像头将无法使用");
                            //提示获取摄像头权限
                            App.me().toast(getResources().getString(R.string.strToastWithCameraOpenTipContent));
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package",MyInfoActivity.this.getPackageName(), null));
                            startActivity(intent);
                            return;
                        }
                        cameraAsked = true;
                    }else {
                        startCamera();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The popup reuses the photo button ids. btn_pick_photo means woman with code 2, and
     * btn_take_photo means man with code 1, the same codes onCreate maps when reading sex.
     */
    private View.OnClickListener sexPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sexPickerPopup.dismiss();
            switch (v.getId()) {
                // 女
                case R.id.btn_pick_photo:
                    Log.d("女","女");
                    sexView.setText(App.me().getString(R.string.strTipSettingsInfoWoman));
                    updateUserInfo(true,false,2);
                    break;
                case R.id.btn_take_photo:// 男
                    Log.d("男","男");
                    sexView.setText(App.me().getString(R.string.strTipSettingsInfoMan));
                    updateUserInfo(true,false,1);

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The button-to-code mapping here gives codes 1 to 7, matching the age switch in onCreate, so
     * a reopened screen shows the same label.
     */
    private View.OnClickListener agePickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            agePickerPopup.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo://1
                    ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge1));
                    updateUserInfo(false,true,1);
                    break;
                case R.id.btn_pick_photo:
                    ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge2));
                    updateUserInfo(false,true,2);
                    break;
                case R.id.btn_take_3:
                    ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge3));
                    updateUserInfo(false,true,3);
                    break;
                case R.id.btn_take_4:
                    ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge4));
                    updateUserInfo(false,true,4);
                    break;
                case R.id.btn_take_5:
                    ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge5));
                    updateUserInfo(false,true,5);
                    break;
                case R.id.btn_take_6:
                    ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge6));
                    updateUserInfo(false,true,6);
                    break;
                case R.id.btn_take_7:
                    ageView.setText(App.me().getString(R.string.strTipSettingsInfoAge7));
                    updateUserInfo(false,true,7);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates a new file name per shot, "Temp_camera" followed by the current millis, inside
     * tempDir. Below Android N a file Uri is passed to the camera. From N onward a FileProvider
     * content Uri is used, whose authority must match the provider declared for the app. The
     * camera writes to that file, so imagePath is recorded for result 1458.
     */
    protected void startCamera() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String name = "Temp_camera" + String.valueOf(System.currentTimeMillis());
        Uri mUri;
        File file = new File(tempDir, name);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mUri = Uri.fromFile(file);
            it.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        } else {
            mUri = FileProvider.getUriForFile(this, "com.dradevel.wenduji.fileProvider", file);
            it.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        }

        imagePath = file.getPath();
        // Request code 1458 is matched in onActivityResult, which crops the file at imagePath.
        startActivityForResult(it, 1458);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two independent blocks both see every result. This first one handles codes 640 and 436,
        // and REQUEST_CROP when the crop failed; the second block below only acts on REQUEST_PICK,
        // REQUEST_CROP and 1458 when they are OK, so each result is handled at most once. Code 640
        // is only followed up when exactly one path comes back in select_result; zero or several
        // paths are ignored.
        if(requestCode ==640 && resultCode == RESULT_OK){
            List<String> paths = data.getStringArrayListExtra("select_result");
            if(paths != null && paths.size() == 1){
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("path",paths.get(0));
                startActivityForResult(intent,436);
            }
        }else if(requestCode == 436 && resultCode == RESULT_OK){
            imagePath = data.getStringExtra("path");
            imageLoader.display(userIconView,imagePath);
        }else if(requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR){
            handleCropResult(resultCode, data);
        }


        Log.d("data===",""+(data==null?"null":data.getData()));
        if(resultCode==RESULT_OK){
            // The gallery result carries the picked image Uri in getData(), which goes straight to
            // cropping.
            if(requestCode==Crop.REQUEST_PICK){
                Log.d("111","1111");
                cropImage(data.getData()); // 裁剪图片
            }else if(requestCode==Crop.REQUEST_CROP){
                Log.d("222","2222");
                handleCropResult(resultCode, data);
            }else if(requestCode==1458){
                Log.d("333","3333");
                if(imagePath!=null){
                    cropImage(Uri.fromFile(new File(imagePath)));
                }
            }
        }
    }

    /**
     * Every crop writes to the same Temp_User_Icon.jpg in tempDir, replacing the previous one.
     * asSquare forces a 1:1 crop, and the result returns as Crop.REQUEST_CROP.
     */
    private void cropImage(Uri inputUri){
        Uri outputUri = Uri.fromFile(new File(this.tempDir, "Temp_User_Icon.jpg"));
        Crop.of(inputUri, outputUri).asSquare().start(this);
    }

    /**
     * It is reached with RESULT_OK from the second block and with RESULT_ERROR from the first.
     * Success stores the output URI text in imagePath and uploads it, while an error shows the
     * crop library's message.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if(resultCode==RESULT_OK){
            Log.d("path===",""+imagePath);
            imagePath = Crop.getOutput(result).toString();
            uploadIcon(Crop.getOutput(result));
        }else if(resultCode==Crop.RESULT_ERROR){
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a multipart POST with the cropped file as "file" (image/jpeg) plus the stored uuid
     * when the user JSON parses. uri.getPath() yields a usable file path because cropImage always
     * supplies a file Uri.
     */
    public void uploadIcon(Uri uri){
        RequestParams params = new RequestParams();
        try{
            SharedPreferences preferences = App.me().getShare();
            String userJson = preferences.getString(Configkit.USER, "");

            if(!userJson.equals("") && userJson !=null){
                Log.d("user====",""+userJson);
                JSONObject jsonObject = new JSONObject(userJson);
                params.addBodyParameter("uuid", jsonObject.getString("uuid"));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        /* 将裁剪后的图片文件加入请求参数中 (the crop output is a file already) */
        File file = new File(uri.getPath());

        params.addBodyParameter("file", file, "image/jpeg");

        ApiKit.send(HttpRequest.HttpMethod.POST, ApiKit.getUrl("api/user/upload_icon"), params, new ApiCallBack() {
            @Override
            public synchronized void onSuccess(ApiMsg apiMsg) throws Exception {
                // On success the server result replaces the whole stored Configkit.USER. The new
                // icon is shown on this screen.
                if (apiMsg.isSuccess()) {
                    Log.w("updateImg",""+apiMsg.getResult());
                    JSONObject jsonObject = new JSONObject(apiMsg.getResult());
                    String icon_link = jsonObject.getString("icon_link");
                    imageLoader.display(userIconView, icon_link);

                    SharedPreferences preferences = App.me().getShare();
                    preferences.edit().putString(Configkit.USER, jsonObject.toString()).apply();

                    /******************更新历史记录头像*********************************/

                    String result= App.me().getShare().getString(Configkit.Temperature,"");
                    List<Temperature> users = new ArrayList<>();
                    List<Temperature> newUsers = JSON.parseArray(result, Temperature.class);
                    // Nothing stored yet parses to null: there is no entry to update.
                    if(newUsers != null){
                        users.addAll(newUsers);
                    }


                    // It reads back the user just written; apply() updates the in-memory
                    // preferences at once, so the new value is seen here.
                    String userJson = preferences.getString(Configkit.USER, "");
                    String udid = "";
                    if(!userJson.equals("") && userJson !=null){

                        try {
                            JSONObject user = new JSONObject(userJson);
                            udid =user.getString("uuid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only the first history entry whose udid equals the user's uuid gets the
                        // new image. The whole list is then written back to Configkit.Temperature and
                        // the loop stops.
                        for(int i=0;i<users.size();i++){
                            if(users.get(i).getUdid().equals(udid)){
                                users.get(i).setImg(icon_link);
                                App.me().getShare().edit().putString(Configkit.Temperature, JSON.toJSONString(users)).apply();
                                break;
                            }
                        }
                    }

                    // 头像上传成功
                    ScoreRepository.update(14, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            App.me().toast("头像上传成功.");
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        }
                    },1);
                }
            }
            @Override
            public void onFailure(Exception e, String s) {
                super.onFailure(e, s);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // This one handler serves every row registered in onCreate.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.rl_user_icon:
                // The storage permission request does not wait for an answer; the photo popup
                // opens regardless.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //请求权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                }
                //设置头像-
                photoPickerPopup = showPickerPopup(view, photoPickerListener , 0);
                break;
            case R.id.rl_nick_name:
                // 修改昵称
                ModifyNicknameActivity.start(this, nickNameView.getText().toString(), uuid);
                break;
            case R.id.rl_sex:
                // 设置性别
                sexPickerPopup = showPickerPopup(view, sexPickerListener,1);
                break;
            case R.id.rl_age:
                // 设置年龄
                agePickerPopup = showPickerPopup(view, agePickerListener, 2);
                break;
            case R.id.rl_phone_num:

                // A non-empty phone view means a phone is already bound, so only a toast is shown
                // and no verification starts.
                if(!StringKit.isEmpty(phoneView.getText().toString())){
                    App.me().toast(App.me().getString(R.string.user_phone_bind));
                    return;
                }

                verifyPhone(App.me());


                break;
            default:
                break;
        }
    }


    /**
     * Opens the SMS SDK registration page. Only result -1 is handled, and its data is cast to a
     * map holding country, phone and verificationCode, which are posted with the stored uuid to
     * api/user/message_verify.
     */
    public void verifyPhone (Context context){

        RegisterPage registerPage = new RegisterPage();



        registerPage.setTempCode(null);

        //注册回调
        registerPage.setRegisterCallback(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // 解析注册结果
                if (result == -1) {
                    @SuppressWarnings("unchecked")
                    HashMap<String,Object> phoneMap = (HashMap<String, Object>) data;
                    String country = (String) phoneMap.get("country");
                    String phone = (String) phoneMap.get("phone");
                    String code = (String) phoneMap.get("verificationCode");
                    RequestParams params = new RequestParams();
                    SharedPreferences preferences = App.me().getShare();
                    String userJson = preferences.getString(Configkit.USER, "");

                    // The request is sent either way; without a stored, parsable user it carries
                    // none of these fields.
                    if(!userJson.equals("") && userJson !=null) {
                        JSONObject jsonObject = null;
                        try {
                            Log.d("user====",""+userJson);
                            jsonObject = new JSONObject(userJson);
                            params.addBodyParameter("uuid", jsonObject.getString("uuid"));
                            params.addBodyParameter("country", country);
                            params.addBodyParameter("phone", phone);
                            params.addBodyParameter("code", code);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    ApiKit.send(HttpRequest.HttpMethod.POST, ApiKit.getUrl("api/user/message_verify"), params, new
                            ApiCallBack() {
                                @Override
                                public synchronized void onSuccess(ApiMsg apiMsg) throws Exception {
                                    Log.d("getResult",""+apiMsg.getResult());
                                    JSONObject jsonObject;
                                    // The response is only acted on while the verification page's
                                    // dialog exists. Binding counts as done only for state code
                                    // 200, and in that case both pages are closed and the stored
                                    // user and the view are updated. The message toast is shown in
                                    // every case.
                                    if (registerPage.page != null && registerPage.page.getDialog() != null) {
                                        registerPage.page.getDialog().dismiss();
                                        if(apiMsg.getStateCode()==200){

                                            registerPage.page.finish();
                                            registerPage.finish();
                                            //用户绑定手机成功，设置APP中和view中的手机号码

                                            jsonObject = new JSONObject(apiMsg.getResult());
                                            TextView view  = (TextView) findViewById(R.id.tv_phone_name);
                                            view.setText(jsonObject.getString("bind_phone"));

                                            SharedPreferences preferences = App.me().getShare();
                                            preferences.edit().putString(Configkit.USER, jsonObject.toString()).apply();

                                            /******************手机绑定成功*********************************/

                                            ScoreRepository.update(10, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                }

                                                @Override
                                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                                                }
                                            },1);
                                        }
                                    }
                                    App.me().toast(apiMsg.getMessage());
                                }
                                @Override
                                public void onFailure(Exception e, String s) {
                                    super.onFailure(e, s);
                                }
                            });
                }
            }
        });

        //显示注册界面
        registerPage.show(context);
    }

    /**
     * layoutKind selects the popup layout: 0 is used for photos, 1 for sex and 2 for age. The popup
     * is anchored to the bottom of R.id.main, and the soft keyboard is hidden so it does not cover
     * the popup.
     */
    private SelectPicPopupWindow showPickerPopup(View v, View.OnClickListener listener, int layoutKind) {
        // The listener is handed both to the constructor and to setup.
        SelectPicPopupWindow popup = new SelectPicPopupWindow(this, listener);
        popup.setup(layoutKind, listener);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the clicked row's window token.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        return popup;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = App.me().getShare();
        String userJson = preferences.getString(Configkit.USER, "");
        if(!userJson.equals("") && userJson !=null){

            try {
                JSONObject jsonObject = new JSONObject(userJson);

                String nickName = jsonObject.getString("name");
                nickNameView.setText(nickName.length() == 0 ? jsonObject.getString("phone"):nickName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}
