/*
 * Shows the refund detail page for a refund that is being transferred. It inflates its own layout,
 * takes the header title from a string resource, and fills in the refund fee as formatted money.
 * It also turns the footer off and gives no expiration text.
 */
package gui.themes.defaultt;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradevel.wenduji.R;
import com.mob.shop.datatype.entity.RefundDescription;
import com.mob.tools.utils.ResHelper;

import gui.utils.MoneyConverter;

/**
 * 退款处理中
 */
public class RefundTransferring extends RefundBaseView {

    private TextView refundFeeTv;

    public RefundTransferring(RefundDetailPageAdapter pageAdapter, RefundDescription refundDescription) {
        super(pageAdapter, refundDescription);
    }

    @Override
    protected View getView() {
        // Inflating with a null root leaves the new view unattached, so the caller decides where
        // it goes.
        return LayoutInflater.from(pageAdapter.getPage().getContext()).inflate(R.layout.shopsdk_default_page_refund_detail_transferring, null);
    }

    @Override
    protected String getHeaderTitle() {
        // The resource id is looked up by name at runtime, not through a generated R constant.
        return pageAdapter.getPage().getContext().getString(ResHelper.getStringRes(pageAdapter.getPage().getContext(), "shopsdk_default_refund_detail_content_header_transferring"));
    }

    @Override
    protected void initView() {
        super.initView();
        refundFeeTv = (TextView) view.findViewById(com.dradevel.wenduji.R.id.shopsdk_refund_detail_transferring_fee_tv);
        // This must run after refundFeeTv is assigned, or setting the text would hit a null
        // reference.
        initData();
    }

    @Override
    protected boolean forceDisableFooter() {
        // Returning true hides the footer whatever the base class would otherwise choose.
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void initData() {
        refundFeeTv.setText(MoneyConverter.conversionMoneyStr(refundDescription.getRefundFee()));
    }

    @Override
    protected String getHeaderExpirationDesc() {
        return null;
    }
}
