/*
 * Turns a result reported by an app-side custom payment into a server-side order notification,
 * keeping a progress dialog up until a final answer arrives. notifyPayResult maps the local
 * PayResult to the SDK's result and fetches the listener and page from PayUtils.
 * pollingNotification then sends ShopSDK.notifyOrder. When the app reported success and the server
 * still answers PAYING, the request is repeated at least 2 s apart, up to five responses in total.
 * The outcome goes to notifyOnSuccess or notifyOnFailed, which dismiss the dialog and forward it
 * to the listener. The single instance holds the page, dialog, listener, polling flag and timing
 * marks that these steps share.
 */
package gui.pay.customizedpay;

import android.os.Handler;

import com.mob.shop.OperationCallback;
import com.mob.shop.ShopSDK;
import com.mob.shop.biz.ShopLog;
import com.mob.shop.datatype.PayType;

import gui.base.Page;
import gui.pages.dialog.ProgressDialog;
import gui.utils.PayUtils;

/**
 * <p>对接自定义支付
 */
public class CustomizedPay {
    private static final String TAG = "CustomizedPay";
    /**
     * Set only from the listener during notifyPayResult, and keeps its previous value when the
     * listener is null; showPd reads its context and theme.
     */
    private Page page;

    /**
     * <p>启用轮询请求支付状态标志
     */
    private boolean enablePolling = false;
    /**
     * Created by showPd and closed by dissmissPd; replaced on each new notification.
     */
    private ProgressDialog pd;
    /**
     * Re-read from PayUtils on every notifyPayResult; both final callbacks skip it when it is
     * null.
     */
    private PayUtils.MyPayResultListener myPayResultListener;
    /**
     * markStart and markEnd only feed the elapsed-time log line in notifyOnSuccess and
     * notifyOnFailed.
     */
    private long markStart = 0;
    private long markEnd = 0;

    /**
     * Nothing is sent when PayUtils reports custom pay as disabled. SUCCESS maps to SUCCESS,
     * CANCEL maps to CANCELED, and every other value, including FAIL, maps to FAILED.
     */
    public synchronized void notifyPayResult(final long orderId, final PayResult payResult, final String payTicket) {
        ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "notifyPayResult", "orderId= " + orderId + ", payResult= " + payResult + ", payTicket= " + payTicket);

        // 判断自定义支付功能是否打开
        if (!PayUtils.getInstance().isCustomizedPayEnabled()) {
            ShopLog.getInstance().w(TAG, "CustomizedPay not enabled, stop notify pay result");
            return;
        }

        // 转换支付结果
        final com.mob.shop.datatype.PayResult result;
        // Reset first so that a non-success report never polls, even if an earlier success left
        // the flag on.
        enablePolling = false;
        if (payResult == PayResult.SUCCESS) {
            result = com.mob.shop.datatype.PayResult.SUCCESS;

            // 支付结果为成功则启用轮询
            enablePolling = true;
        } else if (payResult == PayResult.CANCEL) {
            result = com.mob.shop.datatype.PayResult.CANCELED;
        } else {
            result = com.mob.shop.datatype.PayResult.FAILED;
        }

        // 获取页面和支付结果回调监听器，用于显示进度提示和执行GUI更新
        myPayResultListener = PayUtils.getInstance().getMyPayResultListener();
        if (myPayResultListener != null) {
            page = myPayResultListener.getPage();
        }
        // 轮询通知服务器支付结果
        pollingNotification(orderId, result, payTicket);
    }

    /**
     * 轮询通知服务器支付结果(五次请求机会)
     *
     * @param orderId   订单ID
     * @param result    支付结果
     * @param payTicket 支付票据
     */
    private void pollingNotification(final long orderId, final com.mob.shop.datatype.PayResult result, final String payTicket) {
        showPd();

        // One-element arrays let the anonymous callback and its delayed Runnable update counters
        // and timestamps captured as final locals; all retries of this one notification share
        // them.
        final int[] requestedTimes = {0};
        final long[] requestAt = {System.currentTimeMillis()};
        final long[] responseAt = {0L};

        // 记录开始时间
        markStart = System.currentTimeMillis();

        ShopSDK.notifyOrder(orderId, result, payTicket, PayType.CUSTOMIZED_PAY, new OperationCallback() {
            // The callback keeps a reference to itself so that each retry reuses the same object
            // and therefore the same counters.
            OperationCallback<com.mob.shop.datatype.PayResult> callback = this;

            @Override
            public void onSuccess(Object o) {
                com.mob.shop.datatype.PayResult payResult = (com.mob.shop.datatype.PayResult) o;
                handleResult(payResult);
            }

            // Only PAYING combined with enablePolling triggers another request; any other result,
            // or PAYING after a non-success report, is treated as final.
            public void handleResult(com.mob.shop.datatype.PayResult payResult) {
                super.onSuccess(payResult);
                ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "notifyPayResult", "Notify pay result onSuccess. payResult=" + payResult);
                ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "notifyPayResult", "enablePolling= " + enablePolling);
                // 判断是否需要进行轮询
                if (payResult == com.mob.shop.datatype.PayResult.PAYING && enablePolling) {
                    // interval measures one round trip from the latest request to this response,
                    // so retries are spaced by start time: a response after 300 ms waits 1700 ms,
                    // while one after 2500 ms retries at once.
                    responseAt[0] = System.currentTimeMillis();
                    long interval = responseAt[0] - requestAt[0];
                    // Counts PAYING responses; the fifth one stops polling, so at most five
                    // requests are made and PAYING itself is passed on as the result.
                    requestedTimes[0]++;
                    ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "doNotify", "Polling infos:\nrequestAt= " + requestAt[0] + "\nresponseAt= " + responseAt[0] + "\ninterval= " + interval + "\nrequestedTimes= " + requestedTimes[0]);
                    // 轮询次数不能超过5次
                    if (requestedTimes[0] < 5) {

                        // 如果轮询间隔时间超过2s，继续请求
                        if (interval >= 2000) {
                            ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "doNotify", "Polling interval over, start next polling immediately");
                            requestAt[0] = System.currentTimeMillis();
                            ShopSDK.notifyOrder(orderId, result, payTicket, PayType.CUSTOMIZED_PAY, callback);
                        } else {// 如果轮询间隔时间不够2s，则延迟一段时间再继续请求
                            long waitTime = 2000 - interval;
                            ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "doNotify", "Polling interval not reached, wait [" + waitTime + "] ms to start next polling");
                            // new Handler() binds to the looper of the thread running this
                            // callback, so the retry is posted to that same thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "doNotify", "Waiting interval over, start next polling immediately");
                                    requestAt[0] = System.currentTimeMillis();
                                    ShopSDK.notifyOrder(orderId, result, payTicket, PayType.CUSTOMIZED_PAY, callback);
                                }
                            }, waitTime);
                        }
                    } else {
                        ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "doNotify", "Polling times over");
                        // 轮询结束
                        notifyOnSuccess(payResult);
                    }
                } else {
                    // 不需要进行轮询, 返回本次支付结果
                    ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "doNotify", "No need to polling");
                    notifyOnSuccess(payResult);
                }
            }

            @Override
            public void onFailed(Throwable t) {
                // Any failure, on the first request or on a retry, ends polling and goes straight
                // to notifyOnFailed.
                super.onFailed(t);
                ShopLog.getInstance().d(t, "[ShopSDK][%s][%s] ==>%s", TAG, "notifyPayResult", "Notify pay result onFailed. payResult");
                responseAt[0] = System.currentTimeMillis();
                notifyOnFailed(t);
            }
        });
    }

    /**
     * Closes the dialog before calling the listener, so the GUI update runs without the dialog
     * showing.
     */
    private void notifyOnSuccess(com.mob.shop.datatype.PayResult payResult) {
        // 记录结束时间
        markEnd = System.currentTimeMillis();

        ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "notifyPayResult", "Final response got, totally lasts for [" + (markEnd - markStart) + "] ms, go on processing GUI");
        // 关闭进度提示
        dissmissPd();

        // 回调支付结果
        if (myPayResultListener != null) {
            myPayResultListener.onSuccess(payResult);
        }
    }

    private void notifyOnFailed(Throwable t) {
        // 记录结束时间
        markEnd = System.currentTimeMillis();

        ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "notifyPayResult", "Final response got, totally lasts for [" + (markEnd - markStart) + "] ms, go on processing GUI");
        // 关闭进度提示
        dissmissPd();

        // 回调支付结果
        if (myPayResultListener != null) {
            myPayResultListener.onFailed(t);
        }
    }

    /**
     * When no page is set, page.getContext() throws; the catch logs it and the flow continues
     * without a dialog, and pd keeps whatever it held before.
     */
    private void showPd() {
        try {
            pd = new ProgressDialog.Builder(page.getContext(), page.getTheme()).create();
            if (pd != null) pd.show();
        } catch (Throwable t) {
            ShopLog.getInstance().d(t, "[ShopSDK][%s][%s] ==>%s", TAG, "showPd", "Generate progress bar failed");
        }
    }

    /**
     * Only dismisses a dialog that is still showing, so calling it after the dialog was already
     * closed does nothing.
     */
    private void dissmissPd() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /************************************************************************
     *
     * Singleton Pattern for CustomizedPay
     *
     ************************************************************************/

    private CustomizedPay() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the single instance exactly once.
     */
    private static class InstanceHolder {
        private static final CustomizedPay instance = new CustomizedPay();
    }

    public static final CustomizedPay getInstance() {
        return InstanceHolder.instance;
    }

    /************************************************************************/
}
