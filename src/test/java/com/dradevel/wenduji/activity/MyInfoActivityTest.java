/*
 * Exercises the personal info screen, and the nickname editor it opens, with a user logged in on
 * the ServerTest server. A tap on a row shows a popup, whose buttons are clicked through choose.
 * Replies arrive asynchronously, so each change is waited for by reading the stored field back.
 * Picked and cropped photos are fed back through the ShadowActivity. Permission requests and
 * settings intents are read from the shadow's queue of started activities.
 */
package com.dradevel.wenduji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.ServerTest;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.models.Temperature;

import java.io.File;
import java.nio.file.Files;

import cn.smssdk.gui.RegisterPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest extends ServerTest {

    /** Taps the popup button with the given id. */
    private static void choose(int id) {
        // Reads the application's latest popup, so it only works after a row tap has shown one,
        // and each choose needs its own fresh tap.
        shadowOf(App.me()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void changesSexAgeAndNicknameOnTheServer() throws Exception {
        loggedIn("dan");
        ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class, new Intent().putExtra("type", 0)).setup();
        MyInfoActivity activity = controller.get();
        activity.findViewById(R.id.rl_sex).performClick();
        choose(R.id.btn_pick_photo);
        // In the sex popup the btn_pick_photo button is the one that leads to a stored sex of "2",
        // as the waited value shows.
        waitFor("the sex", () -> stored("sex").equals("2"));
        activity.findViewById(R.id.rl_age).performClick();
        choose(R.id.btn_take_5);
        waitFor("the age", () -> stored("age").equals("5"));
        assertEquals("2", stored("sex"));
        // The age label must follow the choice, showing the strTipSettingsInfoAge5 text after age
        // 5 is picked.
        assertEquals(activity.getString(R.string.strTipSettingsInfoAge5), ((TextView) activity.findViewById(R.id.tv_age_name)).getText().toString());

        activity.findViewById(R.id.rl_nick_name).performClick();
        // The nickname screen is built from the intent MyInfoActivity started, so it gets whatever
        // extras that tap put there.
        ModifyNicknameActivity modify = Robolectric.buildActivity(ModifyNicknameActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.et_nick_name)).setText("Danny");
        modify.findViewById(R.id.tv_save).performClick();
        waitFor("the nickname", () -> "昵称设置成功.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(modify.isFinishing());
        assertEquals("Danny", stored("name"));
        // The new name must also reach the first entry of the account list kept as JSON under
        // Configkit.Temperature.
        assertEquals("Danny", JSON.parseArray(App.me().getShare().getString(Configkit.Temperature, ""), Temperature.class).get(0).getName());
        // The label is checked only after a pause and resume, the point at which the screen is
        // expected to show the new name.
        controller.pause().resume();
        assertEquals("Danny", ((TextView) activity.findViewById(R.id.tv_nick_name)).getText().toString());

        // a request that fails shows the network message and keeps the stored value
        Configkit.DOMAIN = "http://127.0.0.1:9/wenduji";
        activity.findViewById(R.id.rl_sex).performClick();
        choose(R.id.btn_take_photo);
        waitFor("the network message", () -> activity.getString(R.string.strToastWithiInternetUnavailable).equals(ShadowToast.getTextOfLatestToast()));
        // The stored sex stays "2" even though the other button was chosen, because the request
        // failed.
        assertEquals("2", stored("sex"));
    }

    @Test
    public void uploadsAPickedAndCroppedAvatar() throws Exception {
        loggedIn("eve");
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class, new Intent().putExtra("type", 1)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.rl_user_icon).performClick();
        choose(R.id.btn_pick_photo);
        File photo = File.createTempFile("photo", ".jpg");
        // Returns the gallery result as a file Uri; the activity then starts the crop screen,
        // which is read next from the same queue.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the crop screen writes the square picture where it was told
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a few bytes to the output path the crop intent carries, so the upload has a
        // non-empty file to send.
        Files.write(new File(cropped.getPath()).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        waitFor("the upload", () -> "头像上传成功.".equals(ShadowToast.getTextOfLatestToast()));
        // The link the server returns for the uploaded icon is stored and ends with the .jpg
        // extension.
        assertTrue(stored("icon_link").endsWith(".jpg"));
    }

    @Test
    public void bindsAHandedPhoneNumberOnce() throws Exception {
        loggedIn("fay");
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class, new Intent().putExtra("type", 3)).setup().get();
        TextView phone = (TextView) activity.findViewById(R.id.tv_phone_name);
        // The country code, number and code are handed to RegisterPage before the tap, and the
        // binding flow picks them up from there.
        RegisterPage.handNumber("86", "13800138000", "4321");
        activity.findViewById(R.id.rl_phone_num).performClick();
        waitFor("the binding", () -> "13800138000".equals(phone.getText().toString()));
        // The bound number is both shown on the row and stored under bind_phone.
        assertEquals("13800138000", stored("bind_phone"));

        // a second tap only says that a number is bound
        activity.findViewById(R.id.rl_phone_num).performClick();
        assertEquals(activity.getString(R.string.user_phone_bind), ShadowToast.getTextOfLatestToast());

        // the screen opened again shows it, though no age is set
        MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class, new Intent().putExtra("type", 3)).setup().get();
        // A new activity reads the number back from storage; no age was ever set, so showing the
        // phone row must not depend on one.
        assertEquals("13800138000", ((TextView) again.findViewById(R.id.tv_phone_name)).getText().toString());
    }

    @Test
    public void nicknameAndAvatarSaveWhenNoAccountIsSaved() throws Exception {
        loggedIn("gil");
        // Removing the saved account list covers the case where the nickname and avatar saves find
        // no account entry to update.
        App.me().getShare().edit().remove(Configkit.Temperature).apply();
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class, new Intent().putExtra("type", 2)).setup().get();
        activity.findViewById(R.id.rl_nick_name).performClick();
        ModifyNicknameActivity modify = Robolectric.buildActivity(ModifyNicknameActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.et_nick_name)).setText("Gilly");
        modify.findViewById(R.id.tv_save).performClick();
        waitFor("the nickname", () -> "昵称设置成功.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(modify.isFinishing());

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // uploadIcon is called directly with a file Uri, which skips the picker and crop steps
        // used in the avatar test.
        activity.uploadIcon(Uri.fromFile(photo));
        waitFor("the upload", () -> "头像上传成功.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFirstTapOnTakePhotoOnlyAsksForTheCamera() throws Exception {
        loggedIn("hal");
        // Storage is granted up front, so the camera is the only permission still missing.
        shadowOf(App.me()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class, new Intent().putExtra("type", 1)).setup().get();
        activity.findViewById(R.id.rl_user_icon).performClick();
        choose(R.id.btn_take_photo);
        // The first tap requests CAMERA and does not open the app's settings page yet.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // asked before and refused for good: the tap opens the app's settings
        activity.findViewById(R.id.rl_user_icon).performClick();
        choose(R.id.btn_take_photo);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
