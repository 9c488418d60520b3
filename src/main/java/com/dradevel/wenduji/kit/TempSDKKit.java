/*
 * Reads and writes the app's settings in the SharedPreferences that App.me().getShare() returns.
 * These are two temperature strings, a current choice and state, and, for slots 1 to 4, a
 * position, start flag, record string, option flag, ring flag and time. Slot-based methods map the
 * id through a switch to a per-slot key. An id outside 1–4 makes a getter return its initial local
 * value and makes a setter write nothing. Every write uses apply(), so the new value is visible to
 * later reads at once while the disk write happens in the background. clearData() resets these
 * keys and some others to fixed values, and writeLogToFile() appends text to a size-capped file.
 */
package com.dradevel.wenduji.kit;

import com.dradevel.wenduji.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class TempSDKKit {

    /**
     * 获取摄氏度的值
     */
    public static String getTempC() {
        // Falls back to Configkit.check_value while the key is unset.
        return App.me().getShare().getString(Configkit.TEMP_C,
                Configkit.check_value);
    }

    /**
     * 设置摄氏度的值
     */
    public static void setTempC(String c) {
        // Passing null removes the key, so the next getTempC() returns the check_value fallback
        // again.
        App.me().getShare().edit().putString(Configkit.TEMP_C, c).apply();
    }

    /**
     * 获取华氏度的值
     */
    public static String getTempF() {
        // Uses the same fallback as getTempC(), so an unset Fahrenheit value also reads as
        // check_value.
        return App.me().getShare().getString(Configkit.TEMP_F,
                Configkit.check_value);
    }

    /**
     * 设置华氏度的值
     */
    public static void setTempF(String f) {
        App.me().getShare().edit().putString(Configkit.TEMP_F, f).apply();
    }

    /**
     * 获取当前选择
     */
    public static int getCurrentChoose() {
        // Defaults to 0 until setCurrentChoose() stores a value; clearData() also writes 0 here.
        return App.me().getShare().getInt(Configkit.CHOOSE, 0);
    }

    /**
     * 获取状态
     */
    public static int getState() {
        // Defaults to 0 if setState() has never run. clearData() does not reset this key, so a
        // stored state survives a reset.
        return App.me().getShare().getInt(Configkit.STATE, 0);
    }

    /**
     * 选择判断
     */
    public static int getChoose(int id) {
        // There are two different fallbacks. An id outside 1–4 returns 0 without reading, while a
        // valid id whose key is unset returns 100, the same value clearData() writes. Example:
        // getChoose(2) on fresh prefs gives 100, and getChoose(5) gives 0.
        int choose = 0;
        switch (id) {
            case 1:
                choose = App.me().getShare().getInt(Configkit.POSITION_1, 100);
                break;
            case 2:
                choose = App.me().getShare().getInt(Configkit.POSITION_2, 100);
                break;
            case 3:
                choose = App.me().getShare().getInt(Configkit.POSITION_3, 100);
                break;
            case 4:
                choose = App.me().getShare().getInt(Configkit.POSITION_4, 100);
                break;
        }
        return choose;
    }

    /**
     * 设置当前选择的位置
     */
    public static void setCurrentChoose(int i) {
        App.me().getShare().edit().putInt(Configkit.CHOOSE, i).apply();
    }

    /**
     * 获取是否启动
     */
    public static boolean getIsStart(int id) {
        // Unknown ids and unset keys both give false. The keys are literal strings rather than
        // Configkit constants, so setIsStart() and clearData() must keep the same spellings.
        boolean isStart = false;
        switch (id) {
            case 1:
                isStart = App.me().getShare().getBoolean("isStart_1", false);

                break;
            case 2:
                isStart = App.me().getShare().getBoolean("isStart_2", false);
                break;
            case 3:
                isStart = App.me().getShare().getBoolean("isStart_3", false);
                break;
            case 4:
                isStart = App.me().getShare().getBoolean("isStart_4", false);
                break;
        }
        return isStart;
    }

    /**
     * 设置是否启动
     */
    public static void setIsStart(int id, boolean isStart) {
        // Only ids 1–4 store anything; any other id returns without touching the prefs.
        switch (id) {
            case 1:
                App.me().getShare().edit().putBoolean("isStart_1", isStart).apply();

                break;
            case 2:
                App.me().getShare().edit().putBoolean("isStart_2", isStart).apply();
                break;
            case 3:
                App.me().getShare().edit().putBoolean("isStart_3", isStart).apply();
                break;
            case 4:
                App.me().getShare().edit().putBoolean("isStart_4", isStart).apply();
                break;
        }
    }

    /**
     * 获取记录数据
     */
    public static String getRecordTemp(int id) {
        // Returns null both for an id outside 1–4 and for a slot never recorded or cleared by
        // clearData(), so callers must handle null.
        String s = null;
        switch (id) {
            case 1:
                s = App.me().getShare()
                        .getString(Configkit.RECORD_TEMP_1, null);
                break;
            case 2:
                s = App.me().getShare()
                        .getString(Configkit.RECORD_TEMP_2, null);
                break;
            case 3:
                s = App.me().getShare()
                        .getString(Configkit.RECORD_TEMP_3, null);
                break;
            case 4:
                s = App.me().getShare()
                        .getString(Configkit.RECORD_TEMP_4, null);
                break;
        }
        return s;
    }

    /**
     * 设置记录的数据
     */
    public static void setRecordTemp(int id, String record) {
        // A null record removes the slot's key, after which getRecordTemp() returns null for that
        // id.
        switch (id) {
            case 1:
                App.me().getShare()
                        .edit()
                        .putString(Configkit.RECORD_TEMP_1, record)
                        .apply();
                break;
            case 2:
                App.me().getShare()
                        .edit()
                        .putString(Configkit.RECORD_TEMP_2, record)
                        .apply();
                break;
            case 3:
                App.me().getShare()
                        .edit()
                        .putString(Configkit.RECORD_TEMP_3, record)
                        .apply();
                break;
            case 4:
                App.me().getShare()
                        .edit()
                        .putString(Configkit.RECORD_TEMP_4, record)
                        .apply();
                break;
        }
    }

    /**
     * 设置状态
     *
     * @param state 状态
     */
    public static void setState(int state) {
        // This is the value getState() reads; clearData() leaves it unchanged.
        App.me().getShare().edit().putInt(Configkit.STATE, state).apply();
    }

    /**
     * 设置选择的数据
     *
     * @param id  哪里
     * @param choose 选择
     */
    public static void setChoose(int id, int choose) {
        // Writes the value that getChoose() reads. Storing 100 gives the same reading as a slot
        // reset by clearData().
        switch (id) {
            case 1:
                App.me().getShare()
                        .edit()
                        .putInt(Configkit.POSITION_1, choose)
                        .apply();
                break;
            case 2:
                App.me().getShare().edit()
                        .putInt(Configkit.POSITION_2, choose)
                        .apply();
                break;
            case 3:
                App.me().getShare().edit()
                        .putInt(Configkit.POSITION_3, choose)
                        .apply();
                break;
            case 4:
                App.me().getShare().edit()
                        .putInt(Configkit.POSITION_4, choose)
                        .apply();
                break;
        }
    }

    /**
     * 获取选项
     */
    public static boolean getOption(int id) {
        // Option flags default to false, and clearData() writes false for all four slots as well.
        boolean option = false;
        switch (id) {
            case 1:
                option = App.me().getShare()
                        .getBoolean("option_1", false);
                break;
            case 2:
                option = App.me().getShare()
                        .getBoolean("option_2", false);
                break;
            case 3:
                option = App.me().getShare()
                        .getBoolean("option_3", false);
                break;
            case 4:
                option = App.me().getShare()
                        .getBoolean("option_4", false);
                break;
        }
        return option;
    }

    /**
     * 设置选项,当前那个选项显示
     */
    public static void setOption(int id, boolean option) {
        switch (id) {
            case 1:
                App.me().getShare().edit().putBoolean("option_1", option).apply();
                break;
            case 2:
                App.me().getShare().edit().putBoolean("option_2", option).apply();
                break;
            case 3:
                App.me().getShare().edit().putBoolean("option_3", option).apply();
                break;
            case 4:
                App.me().getShare().edit().putBoolean("option_4", option).apply();
                break;
        }
    }

    /**
     * 获取铃声
     */
    public static boolean getRing(int id) {
        // Unset ring flags read as false, but clearData() writes true for every slot. After a
        // reset getRing(1) returns true, while on fresh prefs it returns false.
        boolean ring = false;
        switch (id) {
            case 1:
                ring = App.me().getShare().getBoolean("ring_1", false);
                break;
            case 2:
                ring = App.me().getShare().getBoolean("ring_2", false);
                break;
            case 3:
                ring = App.me().getShare().getBoolean("ring_3", false);
                break;
            case 4:
                ring = App.me().getShare().getBoolean("ring_4", false);
                break;
        }
        return ring;
    }

    /**
     * 设置铃声
     */
    public static void setRing(int id, boolean ring) {
        switch (id) {
            case 1:
                App.me().getShare().edit().putBoolean("ring_1", ring).apply();
                break;
            case 2:
                App.me().getShare().edit().putBoolean("ring_2", ring).apply();
                break;
            case 3:
                App.me().getShare().edit().putBoolean("ring_3", ring).apply();
                break;
            case 4:
                App.me().getShare().edit().putBoolean("ring_4", ring).apply();
                break;
        }
    }

    /**
     * 获取时间
     */
    public static int getTime(int id) {
        // Unknown ids and unset keys both read as 0, and clearData() also writes 0, so a result of
        // 0 cannot tell a reset slot from a missing one.
        int time = 0;
        switch (id) {
            case 1:
                time = App.me().getShare().getInt(Configkit.TIME_1, 0);
                break;
            case 2:
                time = App.me().getShare().getInt(Configkit.TIME_2, 0);
                break;
            case 3:
                time = App.me().getShare().getInt(Configkit.TIME_3, 0);
                break;
            case 4:
                time = App.me().getShare().getInt(Configkit.TIME_4, 0);
                break;
        }
        return time;
    }

    /**
     * 设置时间
     */
    public static void setTime(int id, int time) {
        switch (id) {
            case 1:
                App.me().getShare().edit().putInt(Configkit.TIME_1, time).apply();
                break;
            case 2:
                App.me().getShare().edit().putInt(Configkit.TIME_2, time).apply();
                break;
            case 3:
                App.me().getShare().edit().putInt(Configkit.TIME_3, time).apply();
                break;
            case 4:
                App.me().getShare().edit().putInt(Configkit.TIME_4, time).apply();
                break;
        }
    }

    /**
     * 清除数据，重置到数据出厂的状态
     */
    public static void clearData() {
        // Each line opens its own editor and calls apply(), so the reset is not one atomic step,
        // and a reader on another thread can see some keys reset and others not yet. STATE, TEMP_C
        // and TEMP_F are not touched and keep their values.
        App.me().getShare().edit().putInt(Configkit.ID, 100).apply();
        App.me().getShare().edit().putInt(Configkit.CHOOSE, 0).apply();
        App.me().getShare().edit().putInt(Configkit.POSITION_1, 100).apply();
        App.me().getShare().edit().putInt(Configkit.POSITION_2, 100).apply();
        App.me().getShare().edit().putInt(Configkit.POSITION_3, 100).apply();
        App.me().getShare().edit().putInt(Configkit.POSITION_4, 100).apply();
        App.me().getShare().edit().putBoolean(Configkit.WORKACTIVITY, false).apply();
        App.me().getShare().edit().putBoolean(Configkit.WIFI, false).apply();
        App.me().getShare().edit().putBoolean(Configkit.IS_VOICE, true).apply();

        App.me().getShare().edit().putInt(Configkit.TEMP_1, 0).apply();
        App.me().getShare().edit().putInt(Configkit.TEMP_2, 0).apply();
        App.me().getShare().edit().putInt(Configkit.TEMP_3, 0).apply();
        App.me().getShare().edit().putInt(Configkit.TEMP_4, 0).apply();

        App.me().getShare().edit().putInt("editTemp1", 0).apply();
        App.me().getShare().edit().putInt("editTemp2", 0).apply();
        App.me().getShare().edit().putInt("editTemp3", 0).apply();
        App.me().getShare().edit().putInt("editTemp4", 0).apply();
        App.me().getShare().edit().putBoolean("enterStep", false).apply();

        // Rings reset to true, unlike the false that getRing() returns for a key never written.
        App.me().getShare().edit().putBoolean("ring_1", true).apply();
        App.me().getShare().edit().putBoolean("ring_2", true).apply();
        App.me().getShare().edit().putBoolean("ring_3", true).apply();
        App.me().getShare().edit().putBoolean("ring_4", true).apply();

        App.me().getShare().edit().putBoolean("isStart_1", false).apply();
        App.me().getShare().edit().putBoolean("isStart_2", false).apply();
        App.me().getShare().edit().putBoolean("isStart_3", false).apply();
        App.me().getShare().edit().putBoolean("isStart_4", false).apply();

        App.me().getShare().edit().putInt(Configkit.TIME_1, 0).apply();
        App.me().getShare().edit().putInt(Configkit.TIME_2, 0).apply();
        App.me().getShare().edit().putInt(Configkit.TIME_3, 0).apply();
        App.me().getShare().edit().putInt(Configkit.TIME_4, 0).apply();

        App.me().getShare().edit().putBoolean("isVoiceAnim_1", false).apply();
        App.me().getShare().edit().putBoolean("isVoiceAnim_2", false).apply();
        App.me().getShare().edit().putBoolean("isVoiceAnim_3", false).apply();
        App.me().getShare().edit().putBoolean("isVoiceAnim_4", false).apply();
        App.me().getShare().edit().putBoolean("option_1", false).apply();
        App.me().getShare().edit().putBoolean("option_2", false).apply();
        App.me().getShare().edit().putBoolean("option_3", false).apply();
        App.me().getShare().edit().putBoolean("option_4", false).apply();
        // A null string removes each record key, so getRecordTemp() returns null for all four
        // slots afterwards.
        App.me().getShare().edit().putString(Configkit.RECORD_TEMP_1, null).apply();
        App.me().getShare().edit().putString(Configkit.RECORD_TEMP_2, null).apply();
        App.me().getShare().edit().putString(Configkit.RECORD_TEMP_3, null).apply();
        App.me().getShare().edit().putString(Configkit.RECORD_TEMP_4, null).apply();

        // Client_info is reset here, though no getter in this class reads it.
        App.me().getShare().edit().putString("Client_info", null).apply();
    }

    /**
     * Log 写入文件
     *
     * @param log      内容
     * @param fileName 写入文件名
     * @param size     文件大小上限
     */
    public static void writeLogToFile(String log, String fileName, long size) {
        try {
            // fileName is a path, and a missing parent directory is created first. A failed
            // mkdirs() only shows up later as an exception from createNewFile or the stream, which
            // the catch below swallows.
            File file = new File(fileName);
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }

            /** 达到大小上限时删除旧文件 */
            if (file.exists() && file.length() >= size) {
                file.delete();
            }

            if (file.exists() || file.createNewFile()) {
                // true opens the file in append mode, so each call adds to the end instead of
                // overwriting.
                FileOutputStream outputStream = new FileOutputStream(file, true);
                // No charset is given, so the platform default encoding turns the text into bytes.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                        outputStream);
                try {
                    outputStreamWriter.write(log);
                    outputStreamWriter.flush();
                    outputStream.flush();
                    // Closing the writer also closes outputStream. The second close in finally
                    // then does nothing and only matters when write or flush throws.
                    outputStreamWriter.close();
                } finally {
                    // 写入出错时也关闭文件
                    outputStream.close();
                }
            }

        } catch (Exception e) {
            // Every failure is only printed, so callers get no sign that the log was not written.
            e.printStackTrace();
        }
    }
}
