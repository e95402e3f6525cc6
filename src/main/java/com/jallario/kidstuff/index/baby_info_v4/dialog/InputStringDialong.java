/*
 * Single-line text input dialog that reports the entered text to a result listener. The
 * constructors store the title, the prefilled text and the listener, build the view in init, and
 * show it at once unless told otherwise. A TextWatcher is attached to the field and enforces two
 * rules as the user types: any character outside the allowed set clears the field, and text longer
 * than limitChars is cut back with a warning dialog. setText replaces the text without running
 * those checks.
 */
package com.jallario.kidstuff.index.baby_info_v4.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.index.baby_info.dialog.OnlyDalog;
import com.jallario.kidstuff.util.OnResultLintener;

public class InputStringDialong {
    private Context mContext;
    private Dialog mDialog;
    private OnResultLintener mLintener;
    private String content;
    private EditText input;

    /**
     * Maximum length checked by the watcher; it stays 8 unless a positive limit is passed to the
     * constructor or setText.
     */
    private int limitChars = 8;

    public interface YesOrNo {
        public void yes_no(boolean yesOrNo);

    }

    private String title;
    private String hint = null;

    public InputStringDialong(Context context, String title,
                              OnResultLintener onResultLintener, boolean... isDomeNow) {
        this(context, title, null, onResultLintener, isDomeNow);
    }

    /**
     * The delegated constructor has already run init, so input exists here; a limit of 0 or less
     * keeps the default 8 and installs no LengthFilter.
     */
    public InputStringDialong(Context context, String title, String hint, OnResultLintener onResultLintener, int limitChars, boolean isDomeNow) {
        this(context, title, hint, onResultLintener, isDomeNow);
        if (0 < limitChars) {

            InputFilter.LengthFilter lengthfilter = new InputFilter.LengthFilter(limitChars);
            input.setFilters(new InputFilter[]{lengthfilter});
            this.limitChars = limitChars;
        }
    }

    public InputStringDialong(Context context, String title, String hint,
                              OnResultLintener onResultLintener, boolean... isDomeNow) {
        this.mContext = context;
        this.title = title;
        this.hint = hint;
        mLintener = onResultLintener;
        // Shows now when the flag is missing, empty or true; for example new
        // InputStringDialong(ctx, "t", l) shows at once, while passing false leaves the caller to
        // call show().
        boolean isDome = isDomeNow == null || isDomeNow.length <= 0 || isDomeNow[0];
        init();
        if (isDome) {
            show();
        }
    }

    /**
     * Returns true at the first char that isNotAllowed by isEmojiCharacter; each UTF-16 half of a
     * surrogate pair lies outside the allowed ranges, so any character above 0xFFFF makes this
     * true.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }
    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog_bg_transparent);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_string_dialog, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        input = (EditText) view.findViewById(R.id.input);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        // The hint is placed as real text with the cursor at its end; it is set before the watcher
        // is added, so it is not checked.
        if (hint != null) {
            input.setText(hint);
            input.setSelection(hint.length());
        }
        title.setText(this.title);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The text is tested after trimming but passed on untrimmed; blank input closes
                // the dialog without calling the listener.
                if (!TextUtils.isEmpty(input.getText().toString().trim())) {

                    mLintener.result(input.getText().toString(), null,
                            null);
                }

            }
        });
        input.addTextChangedListener(mTextWatcher);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The watcher is detached while the text is set, so this text skips the emoji and length
     * checks; limitChars changes only for later edits, and any LengthFilter from the constructor
     * stays in place.
     */
    public void setText(String str, int limitChars) {
        input.removeTextChangedListener(mTextWatcher);
        input.setText(str);
        input.setSelection(input.getText().length());
        this.limitChars = limitChars;
        input.addTextChangedListener(mTextWatcher);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * 字符是否为允许的普通字符(非Emoji)
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9)
                || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && ((codePoint <= 0xD7FF))
                || (codePoint >= 0xE000) && ((codePoint <= 0xFFFD))
                || (codePoint >= 0x10000) && ((codePoint <= 0x10FFFF)));
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (containsEmoji(arg0.toString())) {
                // Clearing the text runs afterTextChanged again with an empty string, which passes
                // both checks and stops there.
                input.setText("");
                showErrorToast("请不要使用表情");
                return;

            }
            // With limitChars 8 and ten characters, positions 8 and 9 are deleted; that edit runs
            // the watcher again, and the length of 8 passes.
            if (arg0.length() > limitChars) {
                new OnlyDalog(mContext, "太长了,请在" + limitChars + "个汉字以内", null, null);
                arg0.delete(limitChars, arg0.length());
            }
        }
    };

    public void showErrorToast(String s) {
        // The toast needs a BaseActivity context; with any other context the message is dropped.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showErrorToast(s);
        }
    }
}
