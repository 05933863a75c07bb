/*
 * Wraps the first TextView child, keeps its raw text in content, and shows either that text or a
 * masked form produced by an Engine for the configured Types. After inflation it appends a clear
 * icon and a show/hide icon to the row, and it watches text changes to keep content current. For
 * an EditText it also ties showing to focus. setVisible writes the raw or masked text back into
 * the child and raises isDesensitize, so the text change it causes is not copied into content. An
 * instance's own engine wins over the static one shared by every instance.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.utils.ToastUtils;
import com.symetor.fintech.app.productions.bjtga.utils.UserInfoDesensitizationUtils;

/**
 * 脱敏显示的布局
 * 以第一个 TextView 子类作为内容，提供可见/不可见切换图标和清除图标；
 * 不可见时通过 {@link Engine} 按 {@link Types} 对内容脱敏，默认使用 {@link DefaultEngine}，
 * 可通过 {@link #setEngineGlobal(Engine)} 或 {@link #setEngine(Engine)} 替换。
 * 可见/不可见图标：内容为编辑框时默认显示，否则隐藏，可通过 xml 的 icon_visible_visibility 属性修改
 * 清除图标：默认隐藏，可通过 xml 的 icon_clear_visibility 属性修改
 * {@link #getText()} 返回未脱敏的内容，{@link #getTextView()} 返回内部的 TextView
 */
public class DesensitizedLinearLayout extends LinearLayout {

    /**
     * True when the wrapped child is an EditText. It is passed to the engine as isInput, turns on
     * focus-driven showing, and makes the show/hide icon visible by default.
     */
    boolean isContentEditText;
    private ImageView ivVisible, ivClear;
    /**
     * Whether the raw text is currently displayed. setVisible keeps the icon image in step with
     * it.
     */
    private boolean isVisible = false;
    private TextView tvContent = null;
    /**
     * The unmasked text. getText returns it, and it is refreshed from the child only for text
     * changes that setVisible did not cause.
     */
    private String content = "";
    /**
     * Static, so replacing it changes the masking of every instance that has no engine of its own,
     * starting from its next setVisible(false).
     */
    private static Engine engineGlobal = new DefaultEngine();
    private Engine engine;
    /**
     * One-shot flag. setVisible raises it just before writing text, and the next afterTextChanged
     * clears it instead of calling updateContent. Without it, the masked text would overwrite
     * content.
     */
    private boolean isDesensitize = false;
    private Types types;
    /**
     * -1 means the XML did not set the attribute. onFinishInflate then chooses the default
     * (VISIBLE for an EditText, GONE otherwise).
     */
    private int iconVisibleVisibility = -1;
    /**
     * -1 means not set in the XML, in which case onFinishInflate hides the clear icon with GONE.
     */
    private int iconClearVisibility = -1;
    /**
     * Pixel width used for both icons. It defaults to 0 when the attribute is absent.
     */
    private int iconWidth;
    @DrawableRes
    private int clearIcon, visibleIcon, invisibleIcon;

    public DesensitizedLinearLayout(Context context) {
        this(context, null);
    }

    public DesensitizedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesensitizedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DesensitizedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DesensitizedLinearLayout, defStyleAttr, defStyleRes);
        iconWidth = a.getDimensionPixelSize(R.styleable.DesensitizedLinearLayout_icon_width, 0);
        clearIcon = a.getResourceId(R.styleable.DesensitizedLinearLayout_icon_clear, R.mipmap.ic_clear);
        iconClearVisibility = a.getInt(R.styleable.DesensitizedLinearLayout_icon_clear_visibility, iconClearVisibility);
        visibleIcon = a.getResourceId(R.styleable.DesensitizedLinearLayout_icon_visible, R.mipmap.ic_password_visuable);
        invisibleIcon = a.getResourceId(R.styleable.DesensitizedLinearLayout_icon_invisible, R.mipmap.ic_password_invisible);
        iconVisibleVisibility = a.getInt(R.styleable.DesensitizedLinearLayout_icon_visible_visibility, iconVisibleVisibility);
        // The XML integer is used as an index into sTypesArray, so it must be between 0 and 10.
        // The default 0 (NONE.ordinal()) selects NONE, which DefaultEngine leaves unmasked.
        setTypes(Types.sTypesArray[a.getInt(R.styleable.DesensitizedLinearLayout_types, Types.NONE.ordinal())]);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The first TextView child wins. EditText counts because it extends TextView, and any
        // later TextView children are left untouched.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof TextView) {
                tvContent = (TextView) childView;
                break;
            }
        }

        if (tvContent == null) {
            throw new IllegalArgumentException("没有找到可操作的子View，请至少放入一个TextView的子类");
        }
        tvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A change caused by setVisible only consumes the flag. Any other change, such as
                // typing or the clear icon, re-reads the raw text.
                if (isDesensitize) {
                    isDesensitize = false;
                } else {
                    updateContent();
                }
            }
        });

        isContentEditText = tvContent instanceof EditText;
        if (isContentEditText) {
            tvContent.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus reveals the raw text for editing, and losing focus masks it.
                    // The comparison avoids rewriting the text when the state already matches.
                    if (hasFocus != isVisible()) {
                        setVisible(hasFocus);
                    }
                }
            });
        }

        // A MATCH_PARENT width would push the appended icons out of the row. Changing it to width
        // 0 with weight 1 lets the text take only the space the icons leave.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.width = 0;
            lp.weight = 1;
        }

        // addView appends at the end, so the row ends with the clear icon followed by the
        // show/hide icon.
        ivClear = new ImageView(getContext());
        ivClear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivClear.setImageResource(clearIcon);
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the child fires afterTextChanged, which sets content to "" and, when
                // the clear icon is in VISIBLE mode, hides that icon.
                tvContent.setText("");
            }
        });
        addView(ivClear, new LayoutParams(iconWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        // A clear-icon mode given in XML is applied as is. Only VISIBLE mode later lets
        // updateContent switch the icon between VISIBLE and INVISIBLE.
        if (iconClearVisibility == -1) {
            setIconClearVisibility(GONE);
        } else {
            setIconClearVisibility(iconClearVisibility);
        }
        // Copies the text inflated from XML into content before setVisible(false) masks it.
        // ivClear must already exist here, because updateContent touches it.
        updateContent();

        ivVisible = new ImageView(getContext());
        ivVisible.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivVisible.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current state. Hiding on an EditText drops focus first, and the check
                // below skips work if the focus listener has already applied the change.
                boolean visible = !isVisible();
                // Masked text must not stay in a focused edit field, so focus is dropped first.
                if (!visible && isContentEditText && tvContent.hasFocus()) {
                    tvContent.clearFocus();
                }
                if (visible != isVisible()) {
                    setVisible(visible);
                }
            }
        });

        // This initial value is overwritten by setVisible(false) at the end of onFinishInflate, so
        // the widget always starts masked.
        isVisible = ivVisible.isFocused();
        ivVisible.setImageResource(isVisible ? visibleIcon : invisibleIcon);
        addView(ivVisible, new LayoutParams(iconWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without an XML setting, the show/hide icon appears only for an EditText. A plain
        // TextView stays masked unless setVisible is called in code.
        if (iconVisibleVisibility == -1) {
            if (isContentEditText) {
                setIconVisibleVisibility(VISIBLE);
            } else {
                setIconVisibleVisibility(GONE);
            }
        } else {
            setIconVisibleVisibility(iconVisibleVisibility);
        }
        invalidate();
        // Masks any inflated text. With empty content, only the icon image changes.
        setVisible(false);

    }

    /**
     * Re-reads the raw text from the child. The clear icon is switched only in VISIBLE mode:
     * INVISIBLE while empty and VISIBLE otherwise, so the row keeps its layout. For example,
     * typing "a" shows it and deleting that "a" hides it.
     */
    private void updateContent() {
        content = tvContent.getText().toString();
        if (iconClearVisibility == VISIBLE) {
            if (TextUtils.isEmpty(content)) {
                ivClear.setVisibility(INVISIBLE);
            } else {
                ivClear.setVisibility(VISIBLE);
            }
        }
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
        ivVisible.setImageResource(isVisible ? visibleIcon : invisibleIcon);
        // With empty content, nothing is written and the flag stays down, so an empty field is
        // never passed through the engine.
        if (!TextUtils.isEmpty(content)) {
            isDesensitize = true;
            if (isVisible) {
                tvContent.setText(content);
            } else {
                Engine tmpEngine;
                if (engine != null) {
                    tmpEngine = engine;
                } else {
                    tmpEngine = engineGlobal;
                }
                // The engine always receives the raw content, never the previously masked text, so
                // repeated hide calls do not mask twice.
                tvContent.setText(tmpEngine.onDesensitize(getContext(), types, isContentEditText, content));
            }
        }
    }

    /**
     * Affects all instances at once, including ones already on screen, the next time they mask.
     */
    public static void setEngineGlobal(Engine engine) {
        DesensitizedLinearLayout.engineGlobal = engine;
    }

    /**
     * Takes precedence over the global engine. Passing null falls back to the global one.
     */
    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    public Types getTypes() {
        return types;
    }

    public void setTypes(Types types) {
        this.types = types;
    }

    /**
     * Returns the stored mode, which is -1 only before inflation has finished.
     */
    public int isIconVisibleVisibility() {
        return iconVisibleVisibility;
    }


    /**
     * 可见的图标是否显示
     *
     * @param visibility {@link #VISIBLE} or {@link #INVISIBLE} or {@link #GONE}
     */
    public void setIconVisibleVisibility(int visibility) {
        // ivVisible is created in onFinishInflate, so this must not be called before inflation
        // completes.
        this.iconVisibleVisibility = visibility;
        this.ivVisible.setVisibility(visibility);
    }

    public int isIconClearVisibility() {
        return iconClearVisibility;
    }

    /**
     * 清除的图标是否显示
     *
     * @param visibility {@link #VISIBLE} or {@link #INVISIBLE} or {@link #GONE}
     */
    public void setIconClearVisibility(int visibility) {
        // The stored mode also decides whether updateContent keeps toggling the icon, which
        // happens only when it is VISIBLE.
        this.iconClearVisibility = visibility;
        this.ivClear.setVisibility(visibility);
    }

    /**
     * Returns the unmasked text even while the child displays the masked form.
     */
    public String getText() {
        return content;
    }

    public void setText(String text) {
        // Setting the text fires afterTextChanged, which stores the new raw text in content. Then
        // setVisible re-applies the current mode. For example, while masked, setText of a new
        // number stores it raw and displays the engine's masked form.
        tvContent.setText(text);
        setVisible(isVisible());
    }

    public void setTextColor(@ColorInt int color) {
        tvContent.setTextColor(color);
    }

    public void setHint(CharSequence hint) {
        tvContent.setHint(hint);
    }

    public TextView getTextView() {
        return tvContent;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwarded so the wrapped field stops accepting input along with the layout.
        tvContent.setEnabled(enabled);
    }

    public enum Types {
        NONE,
        NAME,
        EMAIL,
        MOBILE,
        CARD_NO,
        ADDRESS,
        BIRTHDAY,
        COMPANY_NAME,
        LOGIN_ACCOUNT,
        VALIDATE_TIME,
        INVALIDATE_TIME;
        /**
         * Holds the constants in declaration order, so index i is the constant with ordinal i,
         * which lets the XML integer select a type. A new constant must be added here at the same
         * position.
         */
        private static final Types[] sTypesArray = {
                Types.NONE, Types.NAME, Types.EMAIL, Types.MOBILE,
                Types.CARD_NO, Types.ADDRESS, Types.BIRTHDAY,
                Types.COMPANY_NAME, Types.LOGIN_ACCOUNT,
                Types.VALIDATE_TIME, Types.INVALIDATE_TIME
        };
    }

    public interface Engine {
        /**
         * 实现数据脱敏
         *
         * @param context  上下文对象
         * @param types    脱敏类型
         * @param isInput  是否为输入
         * @param rawText  原始的正文
         * @return 返回一个正常的脱敏后的正文
         */
        String onDesensitize(Context context, Types types, boolean isInput, String rawText);
    }

    public static class DefaultEngine implements Engine {
        @Override
        public String onDesensitize(Context context, Types types, boolean isInput, String rawText) {
            switch (types) {
                case NAME:
                    rawText = UserInfoDesensitizationUtils.trueNameDesensitized(rawText);
                    break;
                case EMAIL:
                    if (isInput) {
                        if (UserInfoDesensitizationUtils.emailValidate(rawText)) {
                            rawText = UserInfoDesensitizationUtils.emailDesensitized(rawText);
                        } else {
                            // The text is left raw, so an invalid entry stays readable after focus
                            // leaves the field.
                            ToastUtils.showToast("请输入正确邮箱");
                        }
                    } else {
                        rawText = UserInfoDesensitizationUtils.emailDesensitized(rawText);
                    }
                    break;
                case MOBILE:
                    if (isInput) {
                        if (UserInfoDesensitizationUtils.mobileValidate(rawText)) {
                            rawText = UserInfoDesensitizationUtils.mobileDesensitized(rawText);
                        } else {
                            ToastUtils.showToast("请输入正确手机号码");
                        }
                    } else {
                        rawText = UserInfoDesensitizationUtils.mobileDesensitized(rawText);
                    }
                    break;
                case CARD_NO:
                    rawText = UserInfoDesensitizationUtils.idCardDesensitized(rawText);
                    break;
                case ADDRESS:
                    rawText = UserInfoDesensitizationUtils.addressDesensitized(rawText);
                    break;
                case BIRTHDAY:
                    rawText = UserInfoDesensitizationUtils.birthdayDesensitized(rawText);
                    break;
                case COMPANY_NAME:
                    rawText = UserInfoDesensitizationUtils.companyNameDesensitized(rawText);
                    break;
                case LOGIN_ACCOUNT:
                    rawText = UserInfoDesensitizationUtils.loginAccountNameDesensitized(rawText);
                    break;
                case VALIDATE_TIME:
                    rawText = UserInfoDesensitizationUtils.validateTimeDesensitized(rawText);
                    break;
                case INVALIDATE_TIME:
                    rawText = UserInfoDesensitizationUtils.invalidateTimeDesensitized(rawText);
                    break;
                default:
                    break;
            }
            return rawText;
        }
    }
}
