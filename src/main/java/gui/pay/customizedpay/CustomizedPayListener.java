/*
 * Lets the app report the end of a custom payment from any thread. onPayEnd rejects a null result,
 * then posts an empty message to a Handler on the main looper, whose callback runs
 * CustomizedPay.notifyPayResult on that thread. Returning false lets the Handler's own
 * handleMessage run afterwards.
 */
package gui.pay.customizedpay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mob.MobSDK;

/**
 * <p>自定义支付结果监听器
 */
public class CustomizedPayListener {
    /**
     * <p>支付结束回调方法
     *
     * @param orderId    订单ID
     * @param payResult  支付结果
     * @param payTicket  支付票据
     */
    public void onPayEnd(final long orderId, final PayResult payResult, final String payTicket) {
        if (payResult == null) throw new IllegalArgumentException("Parameter 'payResult' can not be null");

        Looper main = MobSDK.getContext().getMainLooper();
        new Handler(main, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                CustomizedPay.getInstance().notifyPayResult(orderId, payResult, payTicket);
                return false;
            }
        }).sendEmptyMessage(0);
    }
}
