package gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Stand-in for GridPasswordView: a framed input of up to 6 digits, hidden like a password until
 * togglePasswordVisibility, reporting each change and the moment all 6 are entered.
 */
public class GridPasswordView extends FrameLayout {
    private static final int MAX_LENGTH = 6;
    private final EditText input;
    private final GradientDrawable frame = new GradientDrawable();
    private boolean visible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(0.5f);
        input.setSingleLine(true);
        input.setBackground(null);
        frame.setStroke((int) getResources().getDisplayMetrics().density, Color.parseColor("#cccccc"));
        setBackground(frame);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                String psw = s.toString();
                listener.onChanged(psw);
                if (psw.length() == MAX_LENGTH) {
                    listener.onMaxLength(psw);
                }
            }
        });
    }

    /** Switches between showing the digits and masking them (masked at first). */
    public void togglePasswordVisibility() {
        visible = !visible;
        input.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        input.setSelection(input.length());
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** Marks the entry as fine (grey frame, dark digits) or rejected (red frame and digits); input stays possible. */
    public void setViewStatus(boolean ok) {
        int color = ok ? Color.parseColor("#cccccc") : Color.parseColor("#e63b53");
        frame.setStroke((int) getResources().getDisplayMetrics().density, color);
        input.setTextColor(ok ? Color.parseColor("#333333") : color);
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }
}
