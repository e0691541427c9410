/*
 * An edit text with a left icon and an optional right icon that reacts to taps, used here to
 * toggle password visibility. setDrawable installs the icons and stores the right-icon array and
 * bounds; onTouchEvent detects taps on the right icon and calls onDrawableRightClick, which cycles
 * the icon and notifies the listener. The focus listener installed in the constructor hides the
 * right icon when a password field loses focus, then forwards to any listener given through
 * setOnFocusChangeListener. setUpEditType sets the password flag and, for passwords, installs the
 * listener that flips between masked and plain text.
 */
package com.brirator.core.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.ScreenUtil;

import java.lang.reflect.Field;

public class LyImageEditText extends AppCompatEditText {

    /**
     * Cached across instances so the reflective field lookup happens only once.
     */
    private static Field cursorDrawableField = null;

    /**
     * 当前是否为密码
     */
    private boolean isPwd;
    /**
     * 右图集合
     */
    private Drawable[] drawableRights;
    /**
     * 当前右图位置
     */
    private int index = 0;
    /**
     * 右图bounds
     */
    private Rect rightBounds;
    /**
     * 右图点击事件listener
     */
    private DrawableRightClickListener onDrawableRightClick;

    public LyImageEditText(Context context) {
        super(context);
        setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        int cursorId = AppResourceUtil.findDrawableIdByName("et_cursor");
        if (-1 != cursorId) {
            try {
                if (cursorDrawableField == null) {
                    // Writes the resource id into TextView's private cursor field through
                    // reflection; any failure is printed and ignored, leaving the default cursor.
                    cursorDrawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
                }
                cursorDrawableField.setAccessible(true);
                cursorDrawableField.set(LyImageEditText.this, cursorId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Registered with super because the overridden setOnFocusChangeListener only stores the
        // caller's listener; this internal one stays attached and forwards to it.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (drawableRights != null) {
                    Drawable right;
                    if (hasFocus) {
                        //获取焦点显示
                        right = drawableRights[index];
                    } else {
                        // A password field hides its right icon when unfocused; other fields keep
                        // showing the current icon.
                        if (isPwd) {
                            right = null;
                        } else {
                            right = drawableRights[index];
                        }
                    }
                    if (right != null) {
                        // Bounds must be set before the drawable is installed, since
                        // setCompoundDrawables draws with the drawable's existing bounds.
                        right.setBounds(rightBounds);
                    }
                    // Left, top and bottom drawables are read back so only the right one changes.
                    Drawable[] compoundDrawables = getCompoundDrawables();
                    setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3]);
                }
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }


    /**
     * 设置背景数据
     *
     * @param context
     * @param normalColor        正常背景色
     * @param focusedColor       焦点背景色
     * @param normalStrokeColor  正常串边颜色
     * @param focusedStrokeColor 焦点串边颜色
     * @param strokeCorner       文本框的圆角
     */
    public void setBackgroundDrawable(Context context, int normalColor, int focusedColor, int normalStrokeColor, int focusedStrokeColor, int strokeCorner) {
        StateListDrawable drawable = new StateListDrawable();
        // -1 means leave that colour unset; a state whose fill and stroke are both -1 gets no
        // entry in the list.
        if (focusedColor != -1 || focusedStrokeColor != -1) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            if (focusedColor != -1) {
                gradientDrawable.setColor(focusedColor);
            }
            if (focusedStrokeColor != -1) {
                // Stroke width is 4 horizontal units scaled by ScreenUtil; the corner radius is
                // applied in raw pixels.
                gradientDrawable.setStroke(ScreenUtil.getInstance(context).getHorizontalPX(4.0), focusedStrokeColor);
            }
            gradientDrawable.setCornerRadius(strokeCorner);
            // The focused entry is added first because StateListDrawable uses the first matching
            // state; the negated state_focused entry below covers the unfocused case.
            drawable.addState(new int[]{android.R.attr.state_focused}, gradientDrawable);
        }

        if (normalColor != -1 || normalStrokeColor != -1) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            if (normalColor != -1) {
                gradientDrawable.setColor(normalColor);
            }
            if (normalStrokeColor != -1) {
                gradientDrawable.setStroke(ScreenUtil.getInstance(context).getHorizontalPX(4.0), normalStrokeColor);
            }
            gradientDrawable.setCornerRadius(strokeCorner);
            drawable.addState(new int[]{-android.R.attr.state_focused}, gradientDrawable);
        }
        setBackgroundDrawable(drawable);
    }

    /**
     * padding must hold at least four values: left, top, right, bottom. rightArrays index 0 is the
     * first icon shown; the isPwd argument only decides whether that icon appears now and does not
     * change the field read by the focus listener, which setUpEditType sets.
     */
    public LyImageEditText setDrawable(boolean isPwd, Drawable drawableLeftNormal, Drawable[] rightArrays, int[] padding, int drawablePadding, int drawableLeftWidth, int drawableLeftHeight, int drawableRightWidth, int drawableRightHeight) {
        if (drawableLeftNormal != null) {
            drawableLeftNormal.setBounds(0, 0, drawableLeftWidth, drawableLeftHeight);
        }
        drawableRights = rightArrays;
        Drawable drawableRightNormal;
        if (drawableRights != null) {
            if (isPwd) {
                drawableRightNormal = null;
            } else {
                drawableRightNormal = drawableRights[0];
            }
            // Bounds are kept so later swaps in the focus listener and in onDrawableRightClick
            // reuse the same size.
            rightBounds = new Rect(0, 0, drawableRightWidth, drawableRightHeight);
            if (drawableRightNormal != null) {
                drawableRightNormal.setBounds(rightBounds);
            }
        } else {
            drawableRightNormal = null;
        }
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablePadding(drawablePadding);
        setPadding(padding[0], padding[1], padding[2], padding[3]);
        setCompoundDrawables(drawableLeftNormal, null, drawableRightNormal, null);
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area is the strip between the right padding and the text: for a width of
                // 600, padding 20, a 48-pixel icon and 10 pixels of drawable padding, total right
                // padding is 78, so x between 522 and 580 counts.
                boolean clickAble = event.getX() > getWidth() - getTotalPaddingRight() &&
                        (event.getX() < getWidth() - getPaddingRight());
                if (clickAble) {
                    onDrawableRightClick();
                }
            }
        }
        // The event still goes to the base class, so text editing and focus behave as usual after
        // a tap on the icon.
        return super.onTouchEvent(event);
    }

    private OnFocusChangeListener onFocusChangeListener;

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.onFocusChangeListener = l;
    }

    public interface DrawableRightClickListener {
        public void onClick(LyImageEditText widget);
    }

    public void onDrawableRightClick() {
        // Only a two-icon array is cycled: index 0 becomes 1 and 1 becomes 0. The listener below
        // is notified whatever the array holds.
        if (drawableRights != null && drawableRights.length == 2) {
            index = index + 1 == 2 ? 0 : 1;
            Drawable[] compoundDrawables = getCompoundDrawables();
            Drawable drawable = drawableRights[index];
            drawable.setBounds(rightBounds);
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], drawable, compoundDrawables[3]);
        }
        if (onDrawableRightClick != null) {
            onDrawableRightClick.onClick(LyImageEditText.this);
        }
    }

    /**
     * 右图点击事件listener
     */
    public void setOnDrawableRightClick(DrawableRightClickListener l) {
        this.onDrawableRightClick = l;
    }

    /**
     * 设置编辑框的密码显示
     */
    public void setUpEditType(boolean isPwd) {
        this.isPwd = isPwd;
        if (isPwd) {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            setOnDrawableRightClick(new DrawableRightClickListener() {
                @Override
                public void onClick(LyImageEditText widget) {
                    // The selection start is saved because switching the transformation may move
                    // the cursor; it is restored only while the field has focus.
                    int index = widget.getSelectionStart();
                    TransformationMethod transformationMethod = widget.getTransformationMethod();
                    // Masked text becomes plain; anything else becomes masked.
                    if (transformationMethod instanceof PasswordTransformationMethod) {
                        //显示
                        widget.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        widget.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (widget.isFocused()) {
                        widget.setSelection(index);
                    }
                }
            });
        }
    }
}
