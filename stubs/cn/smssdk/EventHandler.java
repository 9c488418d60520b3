package cn.smssdk;

/** Stand-in for MobTech SMSSDK's event callback (see cn.smssdk.gui.RegisterPage). */
public abstract class EventHandler {

    /** result -1: the number was verified; data is then a HashMap of country, phone, verificationCode. */
    public abstract void afterEvent(int event, int result, Object data);
}
