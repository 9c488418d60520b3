package tw.com.prolific.driver.pl2303;

import android.content.Context;
import android.hardware.usb.UsbManager;

import java.io.IOException;

/**
 * Stand-in for the Prolific PL2303 USB-serial driver (the vendor's PL2303HXD Android driver jar),
 * which no registry serves. It is a device stand-in: no USB is touched. The starter or a test says
 * whether the sensor is plugged in ({@link #attach}) and hands it the raw values the sensor sends
 * ({@link #feed}); each read returns one 16-byte frame, encoded the way
 * com.nortevo.usb.TemperatureReader decodes it.
 */
public class PL2303Driver {

    public enum BaudRate { B9600 }
    public enum DataBits { D8 }
    public enum FlowControl { OFF }
    public enum Parity { NONE }
    public enum StopBits { S1 }

    // Where each nibble of raw bytes 1..15 comes from, high nibble first: H/L n = the high/low
    // nibble of decoded byte n. TemperatureReader.decodeFrame undoes this shuffle.
    private static final String[] PLACES = ("L1 H2  L2 L7  H6 H4  L5 H3  H11 H1  H14 L9  H5 H12  "
            + "L10 L12  H13 H9  L14 H8  L13 H10  L11 L15  L4 L3  L8 L6  H15 H7").split(" +");

    private static boolean hostGiven;
    private static boolean plugged;
    private static int[] sending = new int[0];
    private static int next;
    private static int noisy;

    // The connection opened by enumerate(); pulling the sensor out ends it, as with the real device.
    private static boolean open;

    /**
     * Ignores all three arguments and looks up no USB device, where the real driver works through
     * the UsbManager it is given.
     */
    public PL2303Driver(UsbManager manager, Context context, String permissionAction) {
    }

    /** The sensor is plugged in (true) or pulled out (false); either way this host has USB. */
    public static synchronized void attach(boolean sensorPlugged) {
        hostGiven = true;
        plugged = sensorPlugged;
        open &= sensorPlugged;
    }

    /** Raw values the sensor sends from now on, in turn; it keeps sending the last one. */
    public static synchronized void feed(int... raw) {
        sending = raw.clone();
        next = 0;
    }

    /** The next n frames arrive with one bit flipped on the line, so their checksum does not match. */
    public static synchronized void noise(int frames) {
        noisy = frames;
    }

    /** USB host support. */
    public boolean PL2303USBFeatureSupported() {
        synchronized (PL2303Driver.class) {
            return hostGiven;
        }
    }

    /** Looks for the sensor and opens it. */
    public boolean enumerate() {
        synchronized (PL2303Driver.class) {
            open = plugged;
        }
        return open;
    }

    /** Connected: opened and still plugged in. */
    public boolean isConnected() {
        synchronized (PL2303Driver.class) {
            return open && plugged;
        }
    }

    /**
     * The line settings are ignored and only the connection decides the result, where the real
     * driver sets the chip to them.
     */
    public int setup(BaudRate baud, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flowControl)
            throws IOException {
        return isConnected() ? 0 : -1;
    }

    public boolean InitByBaudRate(BaudRate baud, int timeoutMillis) {
        return isConnected();
    }

    public boolean PL2303Device_IsHasPermission() {
        return isConnected();
    }

    public boolean PL2303Device_IsSupportChip() {
        return isConnected();
    }

    /** Copies the next frame into buf; 0 when the sensor sends nothing. */
    public int read(byte[] buf) {
        int raw;
        boolean garbled;
        synchronized (PL2303Driver.class) {
            if (!isConnected() || sending.length == 0) {
                return 0;
            }
            raw = sending[Math.min(next++, sending.length - 1)];
            garbled = noisy > 0;
            noisy -= garbled ? 1 : 0;
        }
        byte[] frame = frame(raw);
        frame[1] ^= garbled ? 1 : 0;
        int n = Math.min(frame.length, buf.length);
        System.arraycopy(frame, 0, buf, 0, n);
        return n;
    }

    /** Closes the connection. */
    public void end() {
        open = false;
    }

    // Decoded frame: 0x55, the raw value big-endian in bytes 2-3, and in bytes 14-15 the checksum
    // 0xa55a + the sum of bytes 0..13.
    private static byte[] frame(int raw) {
        int[] decoded = new int[16];
        decoded[0] = 0x55;
        decoded[2] = (raw >> 8) & 0xff;
        decoded[3] = raw & 0xff;
        int sum = 0xa55a;
        for (int i = 0; i < 14; i++) {
            sum += decoded[i];
        }
        decoded[14] = (sum >> 8) & 0xff;
        decoded[15] = sum & 0xff;
        byte[] frame = new byte[16];
        frame[0] = 0x55;
        for (int i = 1; i < 16; i++) {
            frame[i] = (byte) (nibble(decoded, PLACES[2 * i - 2]) << 4 | nibble(decoded, PLACES[2 * i - 1]));
        }
        return frame;
    }

    private static int nibble(int[] decoded, String place) {
        int b = decoded[Integer.parseInt(place.substring(1))];
        return place.charAt(0) == 'H' ? b >> 4 : b & 0xf;
    }
}
