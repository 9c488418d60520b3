/*
 * Reads temperature frames from a PL2303 USB serial adapter on a background thread and reports
 * them to one listener. Callers take the shared instance, set the listener, call setup to create
 * the driver and lookup database, then openSerialPort and startReading; stopReading joins the
 * worker and ends the driver. decodeFrame descrambles and checksums each 16-byte frame. readerTask
 * turns the frame into a raw value, filters it against the last accepted value and maps it to a
 * temperature string through TempParamDatabase. While registered, usbReceiver reacts to device
 * attach and detach.
 */
package com.nortevo.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import tw.com.prolific.driver.pl2303.PL2303Driver;

public class TemperatureReader {

    /**
     * Static, but set only by the constructor, which runs once, so it keeps the context of the
     * first getInstance call.
     */
    private static Context context;
    /**
     * Written by the thread that starts or stops reading and read by the worker loop, hence
     * volatile; the worker also clears it when the device is gone.
     */
    private volatile boolean running;
    private TemperatureListener listener;
    private Thread worker;

    /**
     * Null until setup, and cleared again by stopReading or when the USB host feature is
     * unsupported; readerTask and openSerialPort dereference it directly, so setup must succeed
     * first.
     */
    private static PL2303Driver serialDriver ;

    // Configuration default values.
    private  PL2303Driver.DataBits dataBits = PL2303Driver.DataBits.D8;
    private  PL2303Driver.Parity parity = PL2303Driver.Parity.NONE;
    private  PL2303Driver.StopBits stopBits = PL2303Driver.StopBits.S1;
    private  PL2303Driver.FlowControl flowControl = PL2303Driver.FlowControl.OFF;
    /**
     * When true, decodeFrame and readerTask also append trace lines to /sdcard/decode.txt.
     */
    private boolean logEnabled = false ;
    public TempParamDatabase tempDatabase ;
    /**
     * Raw value of the last reported reading; 0 means none, so the next valid reading is accepted
     * unconditionally.
     */
    private int lastTemp = 0 ;
    /**
     * Jump between consecutive reported raw values must stay below this; raw values are the frame
     * value times ten.
     */
    private int threshold = 100000 ;
    private static PL2303Driver.BaudRate baudRate = PL2303Driver.BaudRate.B9600;

    // singleton
    private static TemperatureReader instance = null;
    /**
     * Creates the instance lazily; later calls return it and ignore their context argument.
     */
    public static TemperatureReader getInstance(Context context) {
        if(instance == null) {
            instance = new TemperatureReader(context);
        }
        return instance;
    }

    private TemperatureReader(Context context) {
        this.context = context;
    }


    /**
     * Appends text to filePath, creating parent directories first. A file that has reached
     * maxFileSize bytes is deleted and restarted, so it grows to about that size plus one write.
     * Any exception is printed and swallowed.
     */
    public static void appendLog(String text,String filePath,long maxFileSize) {
        try {
            File fullFileName = new File(filePath);
            File mkdir = fullFileName.getParentFile();
            if(mkdir != null && !mkdir.exists()) {
                mkdir.mkdirs();
            }

            if (fullFileName.exists() && fullFileName.length() >= maxFileSize) {
                fullFileName.delete();
            }
            if (fullFileName.exists() || fullFileName.createNewFile()) {
                try (FileOutputStream fos = new FileOutputStream(fullFileName, true);
                     OutputStreamWriter writer = new OutputStreamWriter(fos)) {
                    writer.write(text);
                    writer.flush();
                    fos.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles USB events.
     */
    public BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();

            // USB_STATE, accessory attach and battery actions are received but change nothing.
            if (action.equals("android.hardware.usb.action.USB_STATE")) {
                Bundle extras = arg1.getExtras();
                boolean isConnected = extras.getBoolean("connected");
                if (isConnected) {
                } else {
                }

            } else if (action.equals(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)) {
            } else if(action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)){
                // A newly attached device is enumerated; the listener hears true only if
                // enumeration succeeds.
                ensureConnected();
            } else if(action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)){
                // The listener is called unconditionally, so it must be set before any detach
                // arrives.
                listener.onConnectionChanged(false);
            }else if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
            }
        }

    };



    // find the frame start (0x55) in the buffer
    private int findFrameStart(byte[] dataBuffer ) {
        // Returns the first index n whose byte is 0x55 or whose following byte is 0x9f, or -1 when
        // neither occurs or the buffer is null or empty. The last byte is examined only as a
        // successor. A buffer starting with 0x55 yields 0.
        if ( (dataBuffer == null ) || (dataBuffer.length <= 0) ) {
            return -1 ;
        }
        int foundIndex = -1 ;
        for ( int n = 0 ; n < dataBuffer.length - 1; n++ ) {
            if ( ((byte)0x55 == dataBuffer[n] ) || ((byte)0x9f == dataBuffer[n+1]) ) {
                if ( n >= dataBuffer.length ) {
                    foundIndex = -1 ;
                } else {
                    foundIndex = n ;
                }
                break ;
            }
        }
        return foundIndex ;
    }



    /**
     * register the broadcast receiver for the USB events.
     */
    public void registerUsbReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_STATE");
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Any earlier registration is dropped first, so the receiver is registered once.
        try {
            this.context.unregisterReceiver(usbReceiver);
        } catch (IllegalArgumentException notRegistered) {
        }
        this.context.registerReceiver(usbReceiver, filter);
    }

    /**
     * Each helper builds one byte from two nibbles, bits 7-4 from the first pick and 3-0 from the
     * second. With 0xAB and 0xCD: packHighNibbles gives 0xAC, packLowNibbles 0xBD, combineNibbles
     * 0xBC, mergeHighAndLow 0xAD.
     */
    byte packHighNibbles( byte hNibble, byte lNibble ) {
        return (byte) ( (hNibble & 0xf0) | ( (lNibble & 0xf0) >> 0x4 ) ) ;
    }

    byte packLowNibbles( byte hNibble, byte lNibble ) {
        return (byte) ( ( (hNibble & 0x0f) << 0x4 ) | ((lNibble & 0xf) ) ) ;
    }

    byte combineNibbles( byte hNibble, byte lNibble ) {
        return (byte) ( ((hNibble & 0xf) << 0x4 ) | ((lNibble & 0xf0) >> 0x4) ) ;
    }

    byte mergeHighAndLow(byte hByte, byte lByte) {
        return (byte) ( (hByte & 0xf0) | ((lByte & 0xf) ) ) ;
    }

    /**
     * Reads raw bytes frameStart to frameStart+15, so rawBuffer must reach that far and dstBuffer
     * hold 16. Byte 0 is copied; bytes 1-15 are rebuilt by recombining nibbles of raw bytes 1-15
     * in a fixed pattern. Returns true when 0xa55a plus the unsigned sum of decoded bytes 0-13
     * equals bytes 14-15 read as a big-endian unsigned 16-bit value.
     */
    private boolean decodeFrame(byte rawBuffer[], int frameStart, byte[] dstBuffer) {
        boolean decodeOK = true ;
        dstBuffer[0] = rawBuffer[frameStart] ;
        dstBuffer[1] = combineNibbles(rawBuffer[frameStart + 5], rawBuffer[frameStart + 1]) ;
        dstBuffer[2] = combineNibbles(rawBuffer[frameStart + 1] , rawBuffer[frameStart + 2]) ;
        dstBuffer[3] = packLowNibbles(rawBuffer[frameStart + 4] , rawBuffer[frameStart + 13]) ;
        dstBuffer[4] = combineNibbles(rawBuffer[frameStart + 3], rawBuffer[frameStart + 13] ) ;
        dstBuffer[5] = packHighNibbles(rawBuffer[frameStart + 7], rawBuffer[frameStart + 4] );
        dstBuffer[6] = mergeHighAndLow(rawBuffer[frameStart + 3], rawBuffer[frameStart + 14] ) ;
        dstBuffer[7] = packLowNibbles(rawBuffer[frameStart + 15], rawBuffer[frameStart + 2]) ;
        dstBuffer[8] = combineNibbles(rawBuffer[frameStart + 10], rawBuffer[frameStart + 14]) ;
        dstBuffer[9] = packLowNibbles(rawBuffer[frameStart + 9], rawBuffer[frameStart + 6]) ;
        dstBuffer[10] = combineNibbles(rawBuffer[frameStart + 11], rawBuffer[frameStart + 8]) ;
        dstBuffer[11] = packHighNibbles(rawBuffer[frameStart + 5], rawBuffer[frameStart + 12]) ;
        dstBuffer[12] = packLowNibbles(rawBuffer[frameStart + 7], rawBuffer[frameStart + 8]) ;
        dstBuffer[13] = packHighNibbles(rawBuffer[frameStart + 9], rawBuffer[frameStart + 11]) ;
        dstBuffer[14] = packHighNibbles(rawBuffer[frameStart + 6], rawBuffer[frameStart + 10]) ;
        dstBuffer[15] = mergeHighAndLow(rawBuffer[frameStart + 15], rawBuffer[frameStart + 12]) ;

        // calculate the sum of the decoded bytes 0..13
        int keyword = 0xa55a  ;
        int checkSum = 0 ;
        // The sum is at most 0xa55a + 14*255 = 45900, below 0xffff, so it compares with the 16-bit
        // stored value without wrapping.
        checkSum = keyword + (short)(dstBuffer[0] & 0xFF) + (short)(dstBuffer[1]  & 0xFF) + (short)(dstBuffer[2] & 0xFF)
                + (short)(dstBuffer[3]  & 0xFF) + (short)(dstBuffer[4]  & 0xFF) +
                (short)(dstBuffer[5]  & 0xFF) + (short)(dstBuffer[6]  & 0xFF) + (short)(dstBuffer[7]  & 0xFF) +
                (short)(dstBuffer[8]  & 0xFF) + (short)(dstBuffer[9]  & 0xFF) +(short)(dstBuffer[10]  & 0xFF) +
                (short)(dstBuffer[11]  & 0xFF) + (short)(dstBuffer[12]  & 0xFF) + (short)(dstBuffer[13]  & 0xFF) ;

        // combine check sum bytes
        int javaCheckSum = (dstBuffer[14] << 8 | (dstBuffer[15] & 0xFF)) ;
        // The shift sign-extends dstBuffer[14], so the mask drops the upper bits; for 0xB3 and
        // 0x5A the result is 0xB35A.
        javaCheckSum &= 0xffff ;

        // Besides both sums, all 16 decoded bytes go to logcat and, one line each, to the log
        // file.
        if ( logEnabled ) {
            Log.d("SBT", "check_sum = " + javaCheckSum );
            Log.d("SBT", "verify_sum = " + checkSum);

            // output decoded buffer to logcat and file
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for ( int i = 0 ; i < 16 ; i++ ) {
                Log.d("SBT", "dstBuffer[" + i + "]=" + dstBuffer[i]);
                appendLog(sdf.format(new Date()) + "dstBuffer["+i+"]="+dstBuffer[i]+"\n", "/sdcard/decode.txt",10*1024*1024) ;
            }
        }
        if ( checkSum != javaCheckSum ) {
            decodeOK = false ;
        }
        return decodeOK;
    }

    /**
     * Values below 3000 are raised to 3000, so the filter admits at least a 3000 jump.
     */
    public void setThreshold(int threshold) {
        if ( threshold < 3000 ) {
            threshold = 3000 ;
        }
        this.threshold = threshold ;
    }

    /**
     * Each pass reads up to 16 bytes. When nothing arrives or no frame start is found, it waits
     * 500 ms and retries. Otherwise it decodes and reports a frame, then sleeps 500 ms and takes a
     * fresh buffer. It ends when running is cleared or after reporting -1 for a lost connection.
     */
    protected Runnable readerTask = new Runnable() {
        @Override
        public void run() {
            byte[] rawBuffer = new byte[16] ;
            int rawSize = 0 ;

            ByteBuffer buffer = ByteBuffer.allocate(64);

            while ( running ) {
                if (serialDriver.isConnected()) {
                    rawSize = serialDriver.read(rawBuffer);

                    if ( rawSize <= 0 ) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    Log.d("SBT", "read bytes = " + rawSize) ;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if ( logEnabled ) {
                        appendLog(sdf.format(new Date()) + " read bytes = " + rawSize + "\n", "/sdcard/decode.txt", 10 * 1024 * 1024);
                    }

                    int frameStart = findFrameStart(rawBuffer);

                    if ( -1 == frameStart ) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    // Only a full read whose first byte is 0x55 is decoded for reporting;
                    // frameStart is then 0, as findFrameStart matches index 0 first.
                    if ( rawSize >= 16 && ((byte)0x55 == rawBuffer[0]) ) {
                        byte[] decodedBuffer = new byte[16] ;
                        boolean frameOK = decodeFrame(rawBuffer, frameStart, decodedBuffer);

                        // Bytes 2 and 3 form a signed 16-bit value scaled by ten; adding 655360
                        // (65536*10) turns a negative result into the unsigned value times ten.
                        // For 0x80 0x00: -32768*10 = -327680, plus 655360 gives 327680.
                        int temp = ((short)((decodedBuffer[2] << 0x8) | (decodedBuffer[3] & 0xFF)))  * 10 ;
                        if ( temp < 0 ) {
                            temp += 655360 ;
                        }
                        if ( !frameOK ) {
                            // A frame whose checksum does not match is dropped.
                        } else if ( temp > 580000 || temp == 0 ) {
                            listener.onTemperature("-2");
                        } else {

                            String data = tempDatabase.lookupTemperature(temp) ;
                            Log.i("SBT", " temp = " + data );
                            if ( logEnabled) {
                                appendLog(sdf.format(new Date()) + " temp = " + data + "\n", "/sdcard/decode.txt", 10 * 1024 * 1024);
                            }
                            // After the first accepted reading, a value is reported and stored
                            // only if it differs from lastTemp by less than threshold; otherwise
                            // it is dropped. With lastTemp 250000 and threshold 100000, 349990
                            // passes and 350000 is dropped.
                            if ( lastTemp != 0 &&  Math.abs(temp - lastTemp) < threshold ) {
                                listener.onTemperature(data);
                                lastTemp = temp ;
                            } else if ( 0 == lastTemp ){
                                listener.onTemperature(data);
                                lastTemp = temp ;
                            }
                        }

                    } else {
                        byte[] decodedBuffer = new byte[16] ;
                        // The checksum result is discarded; the call has an effect only through
                        // its logging when logEnabled.
                        decodeFrame(rawBuffer, 0, decodedBuffer);
                    }
                    try {
                        Thread.sleep(500);
                        // The buffer and size are renewed only when the sleep completes.
                        rawBuffer = new byte[16] ;
                        rawSize = 0 ;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if ( logEnabled  ) {
                            appendLog(sdf.format(new Date()) + " Thread Interrupted \n", "/sdcard/decode.txt", 10 * 1024 * 1024);
                        }
                        // An interrupted sleep reports error 0 and forgets lastTemp; the loop goes
                        // on only if running is still set, which stopReading clears before
                        // interrupting.
                        listener.onErrorCode(0);
                        lastTemp = 0 ;
                    }
                } else {
                    Log.e("SBT", " Device not connected");
                    // Clearing running here lets a later startReading create a new worker.
                    running = false ;
                    listener.onErrorCode( -1 );
                    lastTemp = 0 ;
                    break ;
                }
            }
        }
    };

    /**
     * The listener is called from the worker thread and from the receiver, so it must be set
     * before either runs.
     */
    public void setListener(TemperatureListener listener) {
        this.listener = listener;
    }

    public boolean setup() {
        // On a false PL2303USBFeatureSupported() the driver is cleared and the database is not
        // created.
        serialDriver = new PL2303Driver((UsbManager) context.getSystemService(Context.USB_SERVICE), 
                context, "com.prolific.pl2303hxdsimpletest.USB_PERMISSION") ;
        if (!serialDriver.PL2303USBFeatureSupported()) {
            Log.d("SBT", "No Support USB host API") ;
            serialDriver = null ;
            return false ;
        }
        tempDatabase = new TempParamDatabase(context) ;
        int result = 0 ;
        try {
            // Uses the field settings: 9600 baud, 8 data bits, no parity, 1 stop bit, no flow
            // control. An IOException becomes -1, so both failures return false while keeping the
            // driver and database.
            result = serialDriver.setup(baudRate, dataBits, stopBits, parity, flowControl) ;
        } catch (IOException e) {
            e.printStackTrace();
            result = -1 ;
        }
        if ( result < 0 ) {
            Log.d("SBT", "fail to setup") ;
            return false ;
        } else {
            Log.d("SBT", "success to setup") ;
            return true ;
        }
    }

    public boolean ensureConnected() {
        boolean connected = true;

        // Returns true when there is no driver or when isConnected() already reports true. The
        // listener is called only when enumerate() succeeds.
        if ( (serialDriver != null) && (!serialDriver.isConnected()) ) {
            if ( !serialDriver.enumerate() ) {
                connected = false;
            } else {
                listener.onConnectionChanged(true);
            }
        }
        return connected;
    }

    /**
     * Needs the driver from setup. Resets the static baud rate to 9600 and returns true only when
     * the device reports connected and InitByBaudRate succeeds.
     */
    public boolean openSerialPort() {
        boolean opened = false ;
        if (serialDriver.isConnected() ){
            Log.d("SBT", "openUsbSerial : isConnected ") ;
            baudRate = PL2303Driver.BaudRate.B9600 ;
            if (!serialDriver.InitByBaudRate(baudRate, 700)){
                if ( !serialDriver.PL2303Device_IsHasPermission() && serialDriver.PL2303Device_IsHasPermission() && !serialDriver.PL2303Device_IsSupportChip() ){
                }
            } else  {
                opened = true ;

            }
        }
        return opened ;
    }

    /**
     * The running guard means a call while the worker runs starts no second thread; the worker
     * gets the lowest priority.
     */
    public void startReading() {

        if (!running) {
            running = true;
            worker = new Thread(readerTask);
            worker.setPriority(Thread.MIN_PRIORITY);
            worker.start();
        }
    }

    /**
     * The driver is ended and cleared even when no worker runs, so setup must be repeated before
     * reading again; lastTemp is reset so the next reading is accepted.
     */
    public void stopReading() {

        if ( running ) {
            if ( worker != null && worker.isAlive() ) {
                // running is cleared before the interrupt, so the loop exits after the interrupted
                // sleep. The worker is waited for, so it never reads the driver closed below.
                running = false ;
                worker.interrupt();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if ( null != serialDriver ){
            serialDriver.end() ;
            serialDriver = null ;
        }
        lastTemp = 0 ;
    }

    /**
     * onTemperature and onErrorCode run on the worker thread; onConnectionChanged comes from
     * ensureConnected or usbReceiver. readerTask sends "-2" for out-of-range readings, -1 when the
     * device is disconnected and 0 when its post-frame sleep is interrupted.
     */
    public interface TemperatureListener {
        void onTemperature(String data);
        void onErrorCode(int errorCode);
        void onConnectionChanged(boolean cableInserted);
    }
}
