/*
 * Shows one protocol's name as a row that opens the protocol's detail page when tapped. The
 * constructors build nothing: the row is inflated only when setProtocol receives a non-null
 * protocol, and null hides the view.
 */
package com.cydetia.view.other.protocol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;

public class LoginProtocolSettingView extends LinearLayout implements View.OnClickListener {

    private TextView mProtocolNameTv;

    private LoginProtocolView.Protocol mProtocol;

    public LoginProtocolSettingView(Context context) {
        super(context);
    }

    public LoginProtocolSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginProtocolSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginProtocolSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflating with a null parent means the layout root's own layout attributes are not
        // applied as layout params before addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.login_protocol_setting, null);
        if (view != null) {
            addView(view);
            view.setOnClickListener(this);
            mProtocolNameTv = (TextView) view.findViewById(R.id.login_protocol_setting_name_tv);
            // mProtocol is non-null here because init is reached only after setProtocol's null
            // check.
            mProtocolNameTv.setText(mProtocol.getName());
        }
    }

    public void setProtocol(LoginProtocolView.Protocol protocol) {
        mProtocol = protocol;
        if (protocol == null) {
            setVisibility(GONE);
            return;
        }
        // Each non-null call runs init, which adds another inflated row to this layout.
        init();
    }

    @Override public void onClick(View v) {
        ProtocolUtil.openProtocolDetailWeb(getContext(), mProtocol);
    }
}
