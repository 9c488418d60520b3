/*
 * Quantity picker that pairs minus and plus buttons with a numeric text field and reports accepted
 * counts to a listener, together with an item id. Button clicks and typed edits both go through
 * checkCount. It either accepts a value or puts lastValidCount back and reports an error string.
 * Accepted button values are then written into the field, and the text watcher's second pass
 * through checkCount is what calls onCountChanged. No button or typed value is accepted until
 * setOnCountChangeListener has been called.
 */
package com.dradevel.wenduji.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevel.wenduji.R;
import com.mob.shop.biz.ShopLog;
import com.mob.tools.utils.ResHelper;

public class CountView extends LinearLayout{
    private static final String TAG = "CountView";
    private EditText countEditText;
    private OnCountChangeListener listener;
    private long itemId;
    private int count = 1;
    private int maxCount = 1;
    private int step = 1;
    /**
     * Text restored whenever input is rejected: the last accepted count, or the maxCount-capped
     * value stored by setCount.
     */
    private String lastValidCount = "1";

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.shopsdk_default_view_count, null);
        addView(view);
        countEditText = (EditText)view.findViewById(R.id.etCount);
        TextView tvSub = (TextView)view.findViewById(R.id.tvSub);
        TextView tvAdd = (TextView)view.findViewById(R.id.tvAdd);
        tvSub.setOnClickListener(new ClickListener());
        tvAdd.setOnClickListener(new ClickListener());
        countEditText.setEnabled(false);
        countEditText.setInputType( EditorInfo.TYPE_CLASS_NUMBER);
        countEditText.setMaxLines(1);
        // 限制最大输入位数
        InputFilter[] filters = new InputFilter[1];
        // Four digits cap typed input at 9999, which also keeps Integer.valueOf well inside int
        // range.
        filters[0] = new InputFilter.LengthFilter(4);
        countEditText.setFilters(filters);
        countEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int sCount) {
                ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "onTextChanged",
                        "s= " + s+
                                "\nstart= "+start+
                                "\nbefore= "+before+
                                "\nsCount= "+sCount );
                if(s != null){
                    // A cleared field is ignored, and count keeps its previous value until a digit
                    // is typed.
                    if("".equals(s.toString())){
                        return;
                    }
                    // Only a zero whose change began at position 0 lands here, for example typing
                    // "0" into an emptied field. A later "00" reaches checkCount instead, which
                    // rejects it with the subtract-failed message.
                    if(Integer.valueOf(s.toString()) == 0 && start == 0){
                        String toastText = countEditText.getContext().getResources().getString(
                                ResHelper.getStringRes(countEditText.getContext(),
                                        "shopsdk_default_error_msg_input_illegal"));
                        if(listener != null){
                            listener.onError(toastText);
                        }
                        count = Integer.valueOf(lastValidCount);
                        countEditText.setText(lastValidCount);
                        return;
                    }
                    // The listener is notified only when checkCount accepts the value, so it sees
                    // each accepted text, including values written by the buttons.
                    if(checkCount(Integer.valueOf(s.toString())) && listener != null){
                        listener.onCountChanged(itemId, Integer.valueOf(s.toString()));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG, "onTextChanged",
                        "s= " + s);

            }
        });
    }

    public CountView(Context context) {
        this(context, null);
    }
    public CountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setCount(int count){
        // Negative or below-step values become step, so count -3 with step 2 gives 2. maxCount is
        // not applied here, so count 10 with maxCount 5 stays 10 in the field.
        this.count = count<0 ? step : (count<step ? step : count);
        // The fallback text is capped, though: in that example lastValidCount becomes "5".
        this.lastValidCount = String.valueOf((this.count<=maxCount?this.count:maxCount));
        // This setText passes through the text watcher, which notifies the listener if checkCount
        // accepts the value.
        countEditText.setText(String.valueOf(this.count));
    }

    public int getCount() {
        return count;
    }

    /**
     * Accepts values from 1 to maxCount, where a maxCount of 0 means no upper limit. On acceptance
     * it stores count and lastValidCount and returns true. Otherwise it rewrites the field with
     * lastValidCount, reports an error and returns false. Without a listener it changes nothing
     * and returns false.
     */
    public boolean checkCount(int checkCount){
        ShopLog.getInstance().d("[ShopSDK][%s][%s] ==>%s", TAG,
                "checkCount", "checkCount= " + checkCount+", maxCount="+maxCount+", beforeCount="+lastValidCount);
        if(listener != null){
            if(checkCount > maxCount && maxCount > 0){
                String toastText = countEditText.getContext().getResources().getString(
                        ResHelper.getStringRes(countEditText.getContext(),
                                "shopsdk_default_add_failed"));
                count = Integer.valueOf(lastValidCount);
                // The restoring setText re-runs the watcher, so onCountChanged with the restored
                // value can fire before onError.
                countEditText.setText(lastValidCount);
                listener.onError(toastText);
            }else if(checkCount >= 1) {
                count = checkCount;
                lastValidCount = String.valueOf(count);
                return true;
            }else{
                String toastText = countEditText.getContext().getResources().getString(
                        ResHelper.getStringRes(countEditText.getContext(),
                                "shopsdk_default_sub_failed"));
                count = Integer.valueOf(lastValidCount);
                countEditText.setText(lastValidCount);
                listener.onError(toastText);
            }
        }
        return false;
    }

    public void setMaxCount(int maxCount) {
        // Negative limits clamp to 0, which checkCount treats as unlimited.
        this.maxCount = maxCount < 0 ? 0 : maxCount;
    }

    public void setStep(int step) {
        // Negative steps become 1. A step of 0 is kept, so the buttons resubmit the current count.
        this.step = step<0 ? 1 : step;
    }

    public void configure(int count, int maxCount, int step, boolean editable){
        setMaxCount(maxCount);
        // setCount runs before setStep, so the floor it applies is the previously set step (1 on a
        // fresh view), not the step passed here.
        setCount(count);
        setStep(step);
        setEtCountEnable(editable);
    }

    public void setEtCountEnable(boolean enable){
        countEditText.setEnabled(enable);
    }

    public void setOnCountChangeListener(long itemId, OnCountChangeListener listener) {
        this.itemId = itemId;
        this.listener = listener;
    }

    private class ClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                if (v.getId() == R.id.tvSub) {
                    // Subtracting to zero or below is refused up front, for example count 1 with
                    // step 1, and the field is left untouched.
                    if(count-step<=0){
                        String toastText = countEditText.getContext().getResources().getString(
                                ResHelper.getStringRes(countEditText.getContext(),
                                        "shopsdk_default_sub_failed"));
                        if(listener != null){
                            listener.onError(toastText);
                        }
                        return;
                    }
                    if(checkCount(count-step)){
                        // checkCount has already updated count. Writing it into the field triggers
                        // the watcher, which re-validates the value and calls onCountChanged.
                        countEditText.setText(String.valueOf(count));
                    }

                } else if (v.getId() == R.id.tvAdd) {
                    // Increments above maxCount are rejected inside checkCount with the add-failed
                    // message.
                    if(checkCount(count + step)){
                        countEditText.setText(String.valueOf(count));
                    }
                }
            }
        }
    }

    public interface OnCountChangeListener {
        void onCountChanged(long itemId, int count);
        void onError(String info);
    }
}
