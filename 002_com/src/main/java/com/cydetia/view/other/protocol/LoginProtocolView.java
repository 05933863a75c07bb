/*
 * Renders a consent checkbox followed by the titles of the protocols that ProtocolUtil returns,
 * each title a clickable link. signUp must be called first: it loads the list, hides the view when
 * there is none, tells the listener the current state, then inflates the layout and fills in the
 * icon and text. Tapping the checkbox flips between DENY and GRANT, saves the new state through
 * CacheProtocolData and notifies the listener again. Tapping a title opens that protocol through
 * ProtocolUtil.openProtocolDetailWeb.
 */
package com.cydetia.view.other.protocol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import java.util.HashMap;
import java.util.List;

public class LoginProtocolView extends LinearLayout implements View.OnClickListener {

    public enum State {
        GRANT, DENY
    }

    /**
     * Holds a protocol's display name, its id and its numeric type. The constructor has package
     * access, so instances come from this package, as in ProtocolUtil.
     */
    public static class Protocol {
        private String name;
        private String id;
        private int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        Protocol(String protocolName, String protocolId, int protocolType) {
            name = protocolName;
            id = protocolId;
            type = protocolType;
        }
    }

    /**
     * callBackState invokes exactly one of these per call, matching the current state.
     */
    public interface OnProtocolStateChangeListener {
        void onDeny();

        void onGrant();
    }

    private ImageView checkBoxIV;

    private TextView protocolTV;

    /**
     * Assigned by signUp and null until then; signUp hides the view instead of inflating when the
     * list is null.
     */
    private List<Protocol> protocolList;

    public State getState() {
        return state;
    }

    /**
     * Always starts as DENY from init; the consent cached in CacheProtocolData is not read back
     * here.
     */
    private State state;

    // 设置协议文字颜色
    private int protocolTextColor;

    private OnProtocolStateChangeListener onProtocolStateChangeListener;

    public LoginProtocolView(Context context) {
        super(context);
        init(context);
    }

    public LoginProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginProtocolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        protocolTextColor = context.getResources().getColor(R.color.color_intro1_bg);
        state = State.DENY;
    }

    /**
     * The listener is stored before callBackState, so for a fresh view it hears onDeny straight
     * away. Each successful call inflates and adds the layout again.
     */
    public void signUp(OnProtocolStateChangeListener onProtocolStateChangeListener) {
        protocolList = ProtocolUtil.listProtocols();
        if (protocolList == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        this.onProtocolStateChangeListener = onProtocolStateChangeListener;
        callBackState();
        // Replaces any existing layout params with wrap-content in both directions.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.login_protocol, null);
        if (view != null) {
            addView(view);
            checkBoxIV = (ImageView) view.findViewById(R.id.login_protocol_iv);
            protocolTV = (TextView) view.findViewById(R.id.login_protocol_tv);
            checkBoxIV.setOnClickListener(this);
            initProtocolIcon();
            initTextContent();
        }
    }

    /**
     * The spans read this field inside updateDrawState, so a new color shows when the text is next
     * drawn.
     */
    public void setProtocolTextColor(int color) {
        protocolTextColor = color;
    }

    private void initProtocolIcon() {
        if (state == State.DENY) {
            checkBoxIV.setImageResource(R.drawable.ic_uncheck);
        } else if (state == State.GRANT) {
            checkBoxIV.setImageResource(com.ralmetra.R.drawable.ic_checked);
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initTextContent() {
        if (protocolTV != null) {
            // setText resets the text, then each title is appended as its own span after this
            // leading phrase.
            protocolTV.setText(" 阅读并同意");
            // Example with three protocols A, B and C: index 0 gives 《A》、, index 1 gives 《B》 plus
            // the joiner string, and index 2 gives 《C》 with no divider.
            for (int i = 0; i < protocolList.size(); i++) {
                String protocolDividerChar = getProtocolDividerChar(i);
                String protocolText = "《" + protocolList.get(i).name + "》";
                if (protocolDividerChar != null) {
                    protocolText += protocolDividerChar;
                }
                SpannableString ss = new SpannableString(protocolText);
                // A final copy of the index, needed so the anonymous span can pick its protocol
                // when clicked.
                final int finalI = i;
                int endIndex = ss.length();
                if (protocolDividerChar != null) {
                    // Drops the last character, the appended divider, from the clickable range:
                    // for 《A》、 of length 5 the span covers [0, 4), leaving 、 plain.
                    endIndex -= 1;
                }
                ss.setSpan(new ClickableSpan() {
                    @Override public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); // 去除下划线
                        ds.setColor(protocolTextColor);
                    }

                    @Override public void onClick(View widget) {
                        ProtocolUtil.openProtocolDetailWeb(getContext(), protocolList.get(finalI));
                    }
                }, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                protocolTV.append(ss);
            }
            // 这里到了TextView点击事件处理，默认只有超链接有效
            protocolTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Returns null for the last item and for a single-item list. Otherwise it returns 、 after the
     * first item and the protocol_joiner string after each later one. With two items the text is
     * 《A》、《B》.
     */
    private String getProtocolDividerChar(int index) {
        if (protocolList != null) {
            if (index != protocolList.size() - 1) {
                if (protocolList.size() >= 2) {
                    if (index == 0) {
                        // 顿号
                        return "、";
                    } else {
                        // 和
                        return getContext().getString(R.string.protocol_joiner);
                    }
                }
            }
        }
        return null;
    }

    @Override public void onClick(View v) {
        // The checkbox exists only after signUp inflates the layout; clicks before that are
        // ignored.
        if (checkBoxIV == null) {
            return;
        }
        if (v.getId() == checkBoxIV.getId()) {
            onChangeState();
        }
    }

    /**
     * The icon, the stored consent and the listener callback are updated in that order, so the
     * listener sees a state that is already saved.
     */
    private void onChangeState() {
        if (state == State.DENY) {
            state = State.GRANT;
            checkBoxIV.setImageResource(com.ralmetra.R.drawable.ic_checked);
            CacheProtocolData.getInstance().cacheStateGrant();
        } else if (state == State.GRANT) {
            state = State.DENY;
            checkBoxIV.setImageResource(R.drawable.ic_uncheck);
            CacheProtocolData.getInstance().cacheStateDeny();
        }
        callBackState();
    }

    private void openProtocolDetailWeb(Protocol onClickProtocol) {
        Context context = getContext();
        if (context instanceof CydetiaBaseActivity) {
            Intent intent = new Intent(context, WebActivity.class);
            String url = generateUrl(onClickProtocol);
            intent.putExtra("web_url", url);
            intent.putExtra("hideTopBarRight", true);
            intent.putExtra("title", onClickProtocol.name);
            context.startActivity(intent);
        }
    }

    private String generateUrl(Protocol onClickProtocol) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appName", getContext().getString(com.ralmetra.R.string.app_name));
        paramsMap.put("companyName", getContext().getString(R.string.company_name));
        paramsMap.put("id", onClickProtocol.id);
        paramsMap.put("agreementType", onClickProtocol.type);
        String url = Configuration.getWebHost(getContext()) + getContext().getString(R.string.login_protocol);
        return UrlUtil.appendParams(url, paramsMap);
    }

    private void callBackState() {
        // Does nothing until signUp has supplied a listener.
        if (onProtocolStateChangeListener == null) {
            return;
        }
        if (state == State.DENY) {
            onProtocolStateChangeListener.onDeny();
        } else if (state == State.GRANT) {
            onProtocolStateChangeListener.onGrant();
        }
    }
}
