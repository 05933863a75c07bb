/*
 * Shows the street address of one call participant during a call. requestUserLocation records the
 * target user and hides the address if location display is off or the target is the local user.
 * Otherwise it shows the location cached on that participant's profile and asks the client for a
 * new one. onRequestLocationResult later applies only results for the recorded user, and
 * setAddress shows or hides the address row.
 */
package io.rong.imkit.fragment.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.cakecalllib.CallLocationManager;
import com.obvalin.cakecalllib.CallUserProfile;
import com.obvalin.cakecalllib.RongCallClient;
import com.obvalin.teatalk.application.RCSAppContext;

import io.rong.imkit.R;

import java.util.List;

/**
 * Cake通话中显示对方位置
 */
public class CakeVoipLocationFragment extends CakeControlBaseFragment  {


    private TextView address;

    /**
     * Stays 0 until requestUserLocation runs, and results for any other id are ignored.
     */
    private long userId;


    @Override
    public int getLayoutId() {
        return R.layout.cake_voip_location;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        address = (TextView) view.findViewById(R.id.address);
    }

    public void requestUserLocation(long userId) {
        RongCallClient client = RongCallClient.getInstance(getContext());

        // Without a session the previous target is kept and nothing is shown or requested.
        if (client.getCallSession() == null)
            return;

        this.userId = userId;

        boolean showLocation = client.getCallSession().isShowLocation();
        if (!showLocation || this.userId == RCSAppContext.getInstance().getSelfContact().getUserId()) {
            setAddress(null);
            return;
        }

        List<CallUserProfile> userProfileList = client.getCallSession().getParticipantProfileList();
        CallLocationManager.LocationResult result = null;
        for (CallUserProfile profile : userProfileList) {
            if (profile.getUserId() == this.userId) {
                result = profile.getLocationResult();
                break;
            }
        }

        setAddress(result);
        // Only a cached result with status 2 skips the request; a null result or any other status
        // asks the client again, and the reply comes back through onRequestLocationResult.
        if (result == null || result.status != 2) {
            client.requestLocation(this.userId);
        }
    }

    /**
     * Returns early while the fragment is hidden, there is no session, or createView has not yet
     * set the text view. Otherwise it shows the parent row only when location display is on and
     * the result has a non-empty address, and in every other case clears the text and collapses
     * the row.
     */
    private void setAddress(CallLocationManager.LocationResult result) {
        if (!isVisible())
            return;

        if (RongCallClient.getInstance(getContext()).getCallSession() == null)
            return;

        if(address == null){
            //初始化未完成
            return;
        }
        if (RongCallClient.getInstance(getContext()).getCallSession().isShowLocation()
                && result != null && !TextUtils.isEmpty(result.address)) {

            address.setText(result.address);
            ((ViewGroup)address.getParent()).setVisibility(View.VISIBLE);
        } else {
            address.setText("");
            ((ViewGroup)address.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestLocationResult(long userId, CallLocationManager.LocationResult result) {
        super.onRequestLocationResult(userId, result);
        // While the tracked user is the local user, results are ignored, which keeps the row
        // hidden as requestUserLocation left it.
        if(this.userId == RCSAppContext.getInstance().getSelfContact().getUserId()){
            return;
        }
        if (this.userId == userId) {
            setAddress(result);
        }
    }

}
