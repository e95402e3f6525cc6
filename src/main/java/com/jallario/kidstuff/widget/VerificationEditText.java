/*
 * An EditText that checks its text against a bit mask of rules after every change while it is
 * attached to a window. The mask comes from a layout attribute in the constructors or from
 * setVerificationRule and addVerificationRule. Both of those calls also copy the limit from the
 * current LengthFilter into maxLength. On each change the watcher tests the length rule: a failure
 * goes to the callback if one is set and otherwise shows a toast, while a pass is reported only to
 * a callback.
 */
package com.jallario.kidstuff.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.ToastUtils;

public class VerificationEditText extends AppCompatEditText {
    public final static int RULE_TEXT_LENGHT = 1;
    private final static int RULE_NONE = 0;
    /**
     * A value of -1 or 0 means no limit, because verificationWithRule applies the length check
     * only when this is above zero.
     */
    private int maxLength = -1;
    /**
     * Bit mask of active rules; while it is RULE_NONE the watcher reports nothing.
     */
    private int mFlag = RULE_NONE;
    private OnTextChangeOverVerifiCallBack mChangeCallback;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mFlag != RULE_NONE) {
                if ((mFlag & RULE_TEXT_LENGHT) != 0 && !verificationWithRule(RULE_TEXT_LENGHT, s)) {
                    if (mChangeCallback != null) {
                        mChangeCallback.onVerificationResult(false, RULE_TEXT_LENGHT);
                    } else {
                        ToastUtils.showToastCustom(getContext().getApplicationContext(),getContext().getString(R.string.verification_over_max_length,String.valueOf(maxLength)),0);
                    }
                } else if (mChangeCallback != null) {
                    mChangeCallback.onVerificationResult(true, RULE_TEXT_LENGHT);
                }
            }
        }
    };

    private boolean verificationWithRule(int rule, Editable s) {
        switch (rule) {
            case RULE_TEXT_LENGHT:
                // The check fails at the limit, not past it. With maxLength 10, a text of 10 chars
                // gives 10 >= 10, so it fails as soon as a matching LengthFilter lets the field
                // fill.
                return !(maxLength > 0 && s.toString().length() >= maxLength);
        }
        return true;
    }

    private void diposeRule() {
        // Only filters present at call time are read. With several LengthFilters the last one
        // wins, and with none maxLength keeps its old value.
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                maxLength = ((InputFilter.LengthFilter) filter).getMax();
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerificationEditText);
            // Index 0 is the first attribute of the styleable; if it is unset the field gets
            // RULE_NONE.
            setVerificationRule(typedArray.getInt(0, RULE_NONE));
            typedArray.recycle();
        }
    }

    public VerificationEditText(Context context) {
        super(context);
        init(context, null);
    }

    public VerificationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerificationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The watcher is registered here rather than in init, so edits made before attach are
        // never checked.
        addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener on detach keeps a reattached view from getting a second copy of
        // the same watcher.
        removeTextChangedListener(mTextWatcher);
    }

    public void setOnTextChangeOverVerifiCallBack(OnTextChangeOverVerifiCallBack callBack) {
        mChangeCallback = callBack;
    }

    public interface OnTextChangeOverVerifiCallBack {
        void onVerificationResult(boolean isStatus, int rule);
    }

    /**
     * 添加一个限制的rule。例如：
     * <p>
     * addVerificationRule(VerificationEditText.RULE_TEXT_LENGHT);
     * <p>
     */
    public void addVerificationRule(int rule) {
        this.mFlag |= rule;
        diposeRule();
    }

    /**
     * 设置限制的rule。例如：
     * <p>
     * setVerificationRule(VerificationEditText.RULE_TEXT_LENGHT)
     * <p>
     */
    public void setVerificationRule(int flag) {
        this.mFlag = flag;
        diposeRule();
    }
}
