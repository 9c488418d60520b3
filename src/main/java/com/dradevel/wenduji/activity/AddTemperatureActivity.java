/*
 * Lets the user add a new account entry or edit and delete an existing one. Entries are kept as a
 * JSON array in SharedPreferences, and each change is mirrored into ListFragment.temperatureList
 * and its adapter. initView loads the saved array; when the intent's TYPE extra is 1 it fills the
 * form from the entry at the intent's ID index, otherwise it shows the third-party login buttons.
 * Password accounts are checked through getLogin, third-party ones through ShareSDK or QQActivity
 * and then ThirdLoginHttp. Both paths share getHttpHander, which reads login_flag to decide how to
 * build the new entry, while the avatar path comes from the camera or gallery through the Crop
 * library.
 */
package com.dradevel.wenduji.activity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lidroid.xutils.BitmapUtils;
import com.edmodo.cropper.CropImageActivity;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainActivity;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.fragment.ListFragment;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.HttpClient;
import com.dradevel.wenduji.kit.SelectPicPopupWindow;
import com.dradevel.wenduji.kit.ThirdLoginHttp;
import com.dradevel.wenduji.kit.Utils;
import com.dradevel.wenduji.login.Loading_Dialog;
import com.dradevel.wenduji.login.LoginApi;
import com.dradevel.wenduji.login.OnLoginListener;
import com.dradevel.wenduji.login.UserInfo;
import com.dradevel.wenduji.models.Temperature;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener for the form and login buttons; the photo popup's
 * items go to the separate itemsOnClick listener.
 */
public class AddTemperatureActivity extends Activity implements OnClickListener {

    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1458;//请求码   拍照
    private TextView title;
    private ImageView back, photo;
    private EditText name, account, password;
    private Button addLaber, cancel;
    /**
     * Working copy of every saved entry, parsed from the Configkit.Temperature preference; it is
     * rewritten to that preference as a whole after each add, edit or delete.
     */
    private List<Temperature> list = new ArrayList<Temperature>();
    private SharedPreferences share;
    /**
     * type 1 means editing the entry at index position, and any other value means adding; both
     * come from the launching intent and default to 0.
     */
    private int type, position;
    /**
     * Image path or URI string of the newly chosen avatar; it stays "" until a crop or
     * CropImageActivity result sets it, and edit mode only overwrites the stored image when it is
     * non-empty.
     */
    private String path = "";
    private String cameraPath = "";// 相机照片的路径，拍照成功后才裁剪
    private BitmapUtils bitmapUtils = App.me().getBitmapUtils();
    private LinearLayout thirdPartyLogin;
    SelectPicPopupWindow menuWindow;
    /**
     * Static and recreated on every initView; the response handler and the third-party login
     * callback both show or dismiss this same instance.
     */
    public static Loading_Dialog dialog;
    private int login_flag = 0;// 0 默认 1第三方登陆
    /**
     * Static and set in onClick just before a third-party login starts; index loginType - 1 is
     * used into strThirdname, and the value is stored as the new entry's type.
     */
    static int loginType = 0;// 1qq 2微信 3新浪 4推特 5facebook 6google
    /**
     * True when the entry being edited has an empty stored password, which is how third-party
     * entries are saved; it makes the save path skip validation and reuse the stored account and
     * password.
     */
    private boolean is_thrid = false;

    private File mTempDir; // 拍照裁剪的缺省路径
    private String m_TempDir;

    /**
     * Only ties the storage permission request in onClick to the check in
     * onRequestPermissionsResult.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.activity);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 不休眠屏幕
        setContentView(R.layout.activity_add_temperature);
        // ShareSDK is initialised before initView because initView already calls
        // ShareSDK.getPlatform to check the WeChat client.
        ShareSDK.initSDK(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initView() {
        share = App.me().getShare();
        // Built here rather than at field init because it needs a Context and resources; it is the
        // shared progress dialog for both login kinds.
        dialog = new Loading_Dialog(
                AddTemperatureActivity.this,
                getResources().getString(R.string.loginingTip),
                R.anim.loadingprobar);

        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.add_laber));
        thirdPartyLogin = (LinearLayout) findViewById(R.id.LinearLayout_3);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        // 检测微信是否安装
        Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
        // With no valid WeChat client installed the WeChat button is hidden, so that login path
        // cannot be started.
        if (!wechat.isClientValid())
            findViewById(R.id.button2).setVisibility(View.GONE);

        findViewById(R.id.Button03).setOnClickListener(this);
        findViewById(R.id.Button04).setOnClickListener(this);
        findViewById(R.id.Button05).setOnClickListener(this);
        findViewById(R.id.Button06).setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        photo = (ImageView) findViewById(R.id.photo);
        name = (EditText) findViewById(R.id.name);
        Utils.setEditTextHintFontSize(name, R.string.name, this);
        account = (EditText) findViewById(R.id.account);
        Utils.setEditTextHintFontSize(account, R.string.laber_name, this);
        password = (EditText) findViewById(R.id.password);
        Utils.setEditTextHintFontSize(password, R.string.Password, this);
        addLaber = (Button) findViewById(R.id.add_laber);
        cancel = (Button) findViewById(R.id.cancel);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        photo.setOnClickListener(this);
        cancel.setOnClickListener(this);
        addLaber.setOnClickListener(this);
        // An empty string means nothing was saved yet; a placeholder entry is then put at index 0,
        // so later indices and duplicate checks work on a non-empty list.
        String str = share.getString(Configkit.Temperature, "");
        if (str.equals(""))// 未保存过：同列表页，先放“添加”占位
            list.add(new Temperature(0, "", "添加", "0", "0", 0, "0", "0"));
        else
            list.addAll(JSON.parseArray(str, Temperature.class));
        // position indexes both this list and ListFragment.temperatureList, so the two must hold
        // entries in the same order for edits and deletes to hit the same item.
        type = getIntent().getIntExtra(Configkit.TYPE, 0);
        position = getIntent().getIntExtra(Configkit.ID, 0);
        if (type == 1) {
            title.setText(getResources().getString(R.string.modify_laber));
            thirdPartyLogin.setVisibility(View.INVISIBLE);
            name.setText("" + list.get(position).getName());
            int t = list.get(position).getAccountType();
            // A non-zero account type marks a third-party entry: its fields are locked, and the
            // account shows a label plus nickname, for example type 2 picks strThird[1] and shows
            // "WeChat:" followed by the nickname.
            if (t != 0) {
                account.setEnabled(false);
                password.setEnabled(false);
                account.setText(strThird[t - 1]
                        + list.get(position).getNickname());
                account.setTextColor(Color.rgb(190, 190, 190));
                password.setText(R.string.theThirdPartyAccountTip);
                password.setTextColor(Color.rgb(255, 0, 0));
                // The visible-password variation keeps the notice text readable instead of masked
                // in the password field.
                password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                password.setTextScaleX(0.5f);
            } else {
                account.setTextColor(Color.rgb(190, 190, 190));
                password.setTextColor(Color.rgb(190, 190, 190));
                account.setText("" + list.get(position).getAccount());
                password.setText("" + list.get(position).getPassword());
            }
            // Decides is_thrid from the stored password alone, independent of the account type
            // checked above.
            if (list.get(position).getPassword().equals("")
                    || list.get(position).getPassword().toString() == null)
                is_thrid = true;
            else
                is_thrid = false;
            // In edit mode account and password can only be read, so only the display name and
            // avatar can change.
            account.setFocusable(false);
            password.setFocusable(false);
            bitmapUtils.display(photo, list.get(position).getImg());
            Log.d("图片", "" + list.get(position).getImg());
        } else {
            cancel.setText(getResources().getString(R.string.cancel));
            thirdPartyLogin.setVisibility(View.VISIBLE);
        }

        // Crop
        mTempDir = getExternalFilesDir("temp");
        // The temp directory holds both camera shots and crop outputs, so it must exist before
        // getImageFromCamera or beginCrop build files in it.
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }

        Log.w("mTempDir==", "" + mTempDir);
        // The internal files directory is only logged as a URI and is not used further.
        File f = new File(getApplicationContext().getFilesDir()
                .getAbsolutePath());
        Log.w("mTempDir==Uri", "" + Uri.fromFile(f));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 (Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1) is how QQActivity
        // reports a login; it is checked whatever the request code is, and the data extras must
        // carry openid, name and imgurl.
        if (resultCode == 1) {
            // An openid already saved as some entry's account stops the login with a toast, so the
            // same account cannot be added twice.
            for (int i = 0; i < list.size(); i++) {
                if (data.getStringExtra("openid").equals(
                        list.get(i).getAccount())) {
                    Toast.makeText(AddTemperatureActivity.this,
                            R.string.userExistList, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // login_flag must be set before the request starts, because getHttpHander reads it on
            // success to choose the third-party branch.
            login_flag = 1;
            ThirdLoginHttp.getThirdLogin(data.getStringExtra("openid"),
                    data.getStringExtra("name"), data.getStringExtra("imgurl"),
                    getHttpHander);
        }

        // The select_result list is only cropped when exactly one path was returned; its crop runs
        // in CropImageActivity under request code 436, whose result path is then shown.
        if (requestCode == 640 && resultCode == Activity.RESULT_OK) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null && pathList.size() == 1) {
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("path", pathList.get(0));
                startActivityForResult(intent, 436);
            }
        } else if (requestCode == 436 && resultCode == Activity.RESULT_OK) {
            path = data.getStringExtra("path");
            bitmapUtils.display(photo, path);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
            handleCrop(resultCode, data);
        }

        Log.w("data===", "" + (data == null ? "null" : data.getData()));
        // The Crop library's pick and crop steps and the camera shot all come back here: a picked
        // image or camera photo starts a square crop, and a finished crop sets path.
        if (resultCode == RESULT_OK) {
            // 1.调用系统相册
            if (requestCode == Crop.REQUEST_PICK) {
                Log.d("111", "1111");
                // data.getData() is the picked image's URI for the crop source.
                beginCrop(data.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                Log.d("222", "2222");
                handleCrop(resultCode, data);
            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {// 2.调用相机拍照
                Log.d("333", "3333");
                // The camera's result intent is not read; the file written to cameraPath (set in
                // getImageFromCamera) is used instead.
                if (cameraPath != null) {
                    beginCrop(Uri.fromFile(new File(cameraPath)));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is only logged; neither answer changes what the photo popup does.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("Permission Granted", "Permission Granted");
            } else {
                Log.d("Permission Denied", "Permission Denied");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.photo:
                // 动态申请存储权限
                if (ContextCompat.checkSelfPermission(AddTemperatureActivity.this, android.Manifest.permission
                        .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AddTemperatureActivity.this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                }
                //初始化PopWindows
                menuWindow = new SelectPicPopupWindow(AddTemperatureActivity.this, itemsOnClick);
                //设置根据布局的大小显示
                menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
                menuWindow.showAtLocation((View) findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.button1:// qq登陆
                loginType = 1;
                // QQ login runs in QQActivity under request code 1, and its result is handled in
                // onActivityResult by result code 1.
                startActivityForResult(new Intent(AddTemperatureActivity.this,
                        QQActivity.class), 1);
                break;
            case R.id.button2:// 微信登录
                loginType = 2;
                login("Wechat");
                login_name = "Wechat";
                break;
            case R.id.Button03:// sina
                loginType = 3;
                login("SinaWeibo");
                login_name = "SinaWeibo";
                break;
            case R.id.Button04:// twitter
                loginType = 4;
                login("Twitter");
                login_name = "Twitter";
                break;
            case R.id.Button05:// facebook
                loginType = 5;
                login("Facebook");
                login_name = "Facebook";
                break;
            case R.id.Button06:// google
                // Google login is refused with a toast when no valid client is present; return
                // leaves onClick so nothing falls through to the cancel case.
                if (!ShareSDK.getPlatform("GooglePlus").isClientValid()) {
                    Toast.makeText(AddTemperatureActivity.this,
                            R.string.ClientIsNotavailable, Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else {
                    loginType = 6;
                    login("GooglePlus");
                    login_name = "GooglePlus";
                    break;
                }
            case R.id.cancel:
                // In edit mode this button deletes the entry from the saved list, the preference
                // and the fragment's list before closing; in add mode it only closes.
                if (type == 1) {
                    list.remove(position);
                    share.edit()
                            .putString(Configkit.Temperature,
                                    JSON.toJSONString(list)).apply();
                    ListFragment.temperatureList.remove(position);
                    ListFragment.myselfAdapter.notifyDataSetChanged();
                    finish();
                } else
                    finish();
                break;
            case R.id.add_laber:
                // The keyboard is hidden first so the toasts and the progress dialog are not
                // covered.
                closeInputMethod();
                String names = name.getText().toString().trim();
                String accountName = account.getText().toString().trim();
                String psw = password.getText().toString().trim();
                // An empty name in edit mode falls back to the stored nickname before anything
                // else uses it.
                if (names.length() == 0 && type == 1)
                    names = list.get(position).getNickname();
                if (!is_thrid) {
                    if (accountName.length() == 0) {// 如果为空，提示“用户名不能为空”
                        Toast.makeText(this, R.string.userNameEmpty,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Lengths count the trimmed text, so "  abc12 " is 5 characters and is
                    // rejected, while 6 to 20 characters pass.
                    if (accountName.length() < 6 || accountName.length() > 20) {// 如果长度小于6或大于20，提示“用户名长度需要为6-20位之间”
                        Toast.makeText(
                                this,
                                R.string.userNameLengthTip,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (psw.length() == 0) {// 如果密码为空，提示“密码不能为空”
                        Toast.makeText(this, R.string.passwordEmpty,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Third-party entries have no editable credentials, so the stored ones are
                    // carried over unchanged.
                    accountName = list.get(position).getAccount();
                    psw = list.get(position).getPassword();
                }
                if (type == 1) {// 1修改
                    if (path != null && !path.equals("")) {
                        list.get(position).setImg(path);
                        ListFragment.temperatureList.get(position).setImg(path);
                        Log.d("pat====", path);
                    }
                    // With both the name field and the stored nickname empty, the account is used
                    // as the display name.
                    if (names.equals(""))
                        names = accountName;
                    list.get(position).setName(names);
                    list.get(position).setAccount(accountName);
                    Log.d("图片", "" + list.get(position).getImg());
                    // The whole list is written back as JSON before the fragment's copy is
                    // updated, so the preference holds the edit even if the UI update fails.
                    share.edit()
                            .putString(Configkit.Temperature,
                                    JSON.toJSONString(list)).apply();
                    ListFragment.temperatureList.get(position).setName(names);
                    ListFragment.temperatureList.get(position).setAccount(
                            accountName);
                    ListFragment.myselfAdapter.notifyDataSetChanged();
                    // Renames the main title when the edited account equals the logged-in user's
                    // phone; third-party entries also always set it to the new name.
                    setNavigationTitle(accountName, names);
                    if (is_thrid)
                        MainActivity.title.setText(names);
                    finish();
                } else {// 添加
                    // The new account is compared with every saved entry, the index 0 entry
                    // included, and a match stops with a toast before any request is sent.
                    for (int i = 0; i < list.size(); i++) {
                        if (accountName.equals(list.get(i).getAccount())) {
                            Toast.makeText(this, R.string.userExistList,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Marks the response as a password login, so getHttpHander builds the entry
                    // from the form fields.
                    login_flag = 0;
                    getLogin(accountName, psw, getHttpHander);
                    dialog.show();
                }
                break;
        }
    }

    private OnClickListener itemsOnClick = new OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed first whatever item was tapped.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    Log.d("拍照", "拍照");
                    getImageFromCamera();
                    break;
                case R.id.btn_pick_photo:
                    Log.d("相册", "相册");
                    // Starts the Crop library's picker; its result comes back as Crop.REQUEST_PICK
                    // and is then cropped.
                    Crop.pickImage(AddTemperatureActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // isActive reports whether the input method is active for some view, and the account
        // field's window token is used to hide it for the whole window.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(account.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 从相机获取图片
     */
    protected void getImageFromCamera() {
        // 利用系统自带的相机应用:拍照交给系统来处理
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A timestamp name gives each shot its own file in mTempDir.
        String tempName = "Temp_camera" + String.valueOf(System.currentTimeMillis());
        File tempFile = new File(mTempDir, tempName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri u = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        } else {
            Uri contentUri = FileProvider.getUriForFile(this, "com.dradevel.wenduji.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }
        // The path is kept because the crop after the shot needs it, read from this field in
        // onActivityResult.
        cameraPath = tempFile.getPath();
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
    }

    private void beginCrop(Uri source) {
        // Crop output goes to a new timestamped file in mTempDir; asSquare fixes the aspect ratio
        // at 1:1, and the result returns as Crop.REQUEST_CROP.
        String tempName = "Temp_" + String.valueOf(System.currentTimeMillis());
        Uri u = Uri.fromFile(new File(mTempDir, tempName));
        Crop.of(source, u).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Log.d("path===", "" + path);
            // Crop.getOutput gives the destination URI chosen in beginCrop; its string form
            // becomes path and is shown at once.
            path = Crop.getOutput(result).toString();
            bitmapUtils.display(photo, path);
        } else if (resultCode == Crop.RESULT_ERROR) {
            // The error message comes from the throwable the crop result carries.
            Toast.makeText(this, Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public static slots, one per login type, filled with the platform user name in login(); all
     * six start empty.
     */
    public static String[] strThirdname = new String[]{"", "", "", "", "", "",};
    /**
     * Prefixes for third-party accounts in edit mode, in loginType order from QQ at 0 to Google at
     * 5.
     */
    private String[] strThird = new String[]{"QQ:", "WeChat:", "Weibo:", "Twitter:",
            "Facebook:", "Google Gmail:",};
    private String login_name;

    // 第三方登录
    private void login(String platName) {
        final Platform platform = ShareSDK.getPlatform(this, platName);
        // An account the platform already holds is removed first, so authorize asks for a login
        // again.
        if (platform.isValid()) {
            platform.removeAccount();
        }
        platform.SSOSetting(false);
        platform.authorize();
        LoginApi api = new LoginApi();
        api.setPlatform(platName);
        // loginType was set in onClick just before this call, so loginType - 1 is 1 to 5 here; the
        // name is whatever the platform's stored data holds at this moment.
        strThirdname[loginType - 1] = platform.getDb().getUserName();
        api.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String paltform,
                                   HashMap<String, Object> res) {
                // Identity comes from the platform's stored data; the openId later becomes the
                // entry's account and is the key for the duplicate check.
                String openId = platform.getDb().getUserId();
                String nickname = platform.getDb().getUserName();
                String img = platform.getDb().getUserIcon();
                Log.w("openId=", openId + "nickname=" + nickname + img);
                for (int i = 0; i < list.size(); i++) {
                    if (openId.equals(list.get(i).getAccount())) {
                        Toast.makeText(AddTemperatureActivity.this,
                                R.string.userExistList, Toast.LENGTH_SHORT)
                                .show();
                        // A duplicate ends the login with false and sends no request.
                        return false;
                    }
                }
                // login_flag is set and the dialog shown before the request so the shared handler
                // takes the third-party branch.
                login_flag = 1;
                dialog.show();
                ThirdLoginHttp.getThirdLogin(openId, nickname,
                        "" + img, getHttpHander);
                return true;
            }

            @Override
            public boolean onRegister(UserInfo info) {
                return true;
            }
        });
        api.login(this);
    }

    public void getLogin(String username, String password,
                         AsyncHttpResponseHandler getHttpHander) {
        // The header object stays empty; only the data object carries the username and password.
        JSONObject header = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("username", username);
            data.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shared HttpClient state is reset and set up before each call.
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
        HttpClient.getEx("/api/user/login?", header, data, getHttpHander);
    }

    /**
     * Shared by both login kinds; login_flag, set just before each request, tells onSuccess which
     * branch builds the new entry.
     */
    private AsyncHttpResponseHandler getHttpHander = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {
            Log.d("onStart", "onStartonStartonStart");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // UTF-8 is a charset every Java platform has, so the UnsupportedEncodingException
                // catch is not expected to run.
                String str = new String(responseBody, "UTF-8");
                JSONObject jsonObject = new JSONObject(str);
                Log.d("onSuccess", statusCode + "onSuccess" + str);
                // The dialog is dismissed before the state code is checked, so it closes on both
                // success and rejection.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only a stateCode of 200 adds an entry; any other code shows the
                // wrong-account-or-password toast and the activity stays open.
                if (jsonObject.getInt("stateCode") == 200) {
                    JSONObject j = jsonObject.getJSONObject("result");
                    if (login_flag == 0) {
                        // Password branch: the form fields are read again when the response
                        // arrives, so text edited while the request ran is what gets saved.
                        int p = list.size();
                        String Nickname = name.getText().toString();
                        String usernames = account.getText().toString();
                        if (Nickname.equals(""))
                            Nickname = usernames;
                        // Sixth argument 0 marks a password account; the stored list gets 1 as
                        // first argument while the fragment's copy gets p, the list size before
                        // the add.
                        list.add(new Temperature(1, path, Nickname,
                                usernames, password.getText().toString(),
                                0, name.getText().toString(), j
                                .getString("uuid")));
                        share.edit()
                                .putString(Configkit.Temperature,
                                        JSON.toJSONString(list)).apply();
                        ListFragment.temperatureList.add(new Temperature(p,
                                path, Nickname, usernames, password
                                .getText().toString(), 0, name
                                .getText().toString(), j.getString("uuid")));
                        ListFragment.myselfAdapter.notifyDataSetChanged();
                        finish();
                    } else if (login_flag == 1) {// 第三方
                        // Third-party branch: openId, name and imgurl come from the server
                        // response, not from the platform callback, and the password is saved as
                        // "", which later sets is_thrid in edit mode.
                        String openId = j.getString("openId");
                        String Nickname = j.getString("name");
                        String imgs = j.getString("imgurl");
                        int p = list.size();
                        list.add(new Temperature(1, imgs, Nickname, openId,
                                "", loginType, Nickname, j.getString("uuid")));
                        share.edit()
                                .putString(Configkit.Temperature,
                                        JSON.toJSONString(list)).apply();
                        ListFragment.temperatureList.add(new Temperature(p,
                                imgs, Nickname, openId, "", loginType, Nickname,
                                j.getString("uuid")));
                        ListFragment.myselfAdapter.notifyDataSetChanged();
                        finish();
                    }
                } else
                    Toast.makeText(AddTemperatureActivity.this, R.string.AccountOrPswIsError,
                            Toast.LENGTH_SHORT).show();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(AddTemperatureActivity.this, R.string.request_fails, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
            // Network or HTTP errors only toast and close the dialog; the form is left as it was.
            Log.d("onFailure", "onFailure" + responseBody + "statude===" + statusCode);
            Toast.makeText(AddTemperatureActivity.this, R.string.request_fails, Toast.LENGTH_SHORT).show();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    private void setNavigationTitle(String name, String nickname) {
        // Reads the logged-in user's JSON from Configkit.USER; an empty or invalid string throws
        // JSONException, which is only printed, so the title stays unchanged.
        String userInfo = share.getString(Configkit.USER, "");
        try {
            JSONObject jsos = new JSONObject(userInfo);
            String username = jsos.getString("phone");
            if (username.trim().equals(name)) {
                MainActivity.title.setText(nickname);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();// outputstream
        // PNG is lossless, so the quality value 100 is ignored; the bytes are then encoded with
        // Base64.DEFAULT.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();// 转为byte数组
        return Base64.encodeToString(appicon, Base64.DEFAULT);

    }

    public static Bitmap convertStringToIcon(String st) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Any decode failure, bad Base64 included, is caught and returns null, and
            // decodeByteArray also returns null for bytes that are not an image.
            bitmapArray = Base64.decode(st, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap getCircleBitmap(Uri uri) {
        // The URI's path is read as a local file path, so this only works for file URIs.
        Bitmap b = BitmapFactory.decodeFile(uri.getPath());

        Bitmap output = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Centre and radius both come from the width, so the circle fills the top square: a
        // 200x300 image gets a circle at (100,100) with radius 100.
        canvas.drawCircle(b.getWidth() / 2, b.getWidth() / 2, b.getWidth() / 2,
                paint);
        // With SRC_IN the bitmap drawn next is kept only where the circle already painted the
        // canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(b, rect, rect, paint);
        return output;
    }
}
