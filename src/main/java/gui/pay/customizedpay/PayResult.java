package gui.pay.customizedpay;

/**
 * <p>自定义支付结果
 */
public enum PayResult {
    /**
     * 支付成功
     */
    SUCCESS,

    /**
     * 支付失败
     */
    FAIL,

    /**
     * 支付取消
     */
    CANCEL
}
