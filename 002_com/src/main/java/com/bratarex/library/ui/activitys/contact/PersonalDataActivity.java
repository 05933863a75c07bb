/*
 * Holds the signed-in user's own card. onCreate loads it from the contact store, then calls
 * fetch_contact_detail and keeps the card it returns in mPersonalCard. A private SDKReceiver,
 * registered in onCreate and unregistered in onDestroy, takes its actions from onAddAction and
 * forwards broadcasts to onReceive. onReceive reloads the card after avatar or card updates.
 * getPersonalData and isSelfCard are protected, so subclasses can supply a different card, while
 * the BaseActivity hooks here are left empty.
 */
package com.bratarex.library.ui.activitys.contact;

import android.content.IntentFilter;
import android.os.Bundle;

import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.ToastUtils;

/**
 * 个人名片界面
 *
 */
public class PersonalDataActivity extends BaseActivity {
  public TContact mPersonalCard;
  /**
   * Forwards to the outer methods, so a subclass's overrides of onAddAction and onReceive take
   * effect.
   */
  private SDKReceiver         m_receiver       = new SDKReceiver() {
    @Override
    public void onAddAction(IntentFilter intentFilter) {
      PersonalDataActivity.this.onAddAction(intentFilter);
    }

    @Override
    public void onReceive(String action, int result, Bundle args) {
      PersonalDataActivity.this.onReceive(action, result, args);
    }
  };




    @Override
    protected boolean registerReceiver() {
        // Returns false; this class gets its broadcasts through m_receiver instead.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_lin_activity_personal_data1;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initTitle(NavBarLayout nb) {
    }

    @Override
    protected void initDate(Bundle args) {

    }

    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    m_receiver.regReceiver();
    // The card must be loaded first because the server fetch takes it as its argument.
    mPersonalCard = getPersonalData();
    getDetailFromServer();
  }

  protected void onDestroy() {
    m_receiver.unregReceiver();
    super.onDestroy();
  }

  protected void onAddAction(IntentFilter intentFilter) {
    intentFilter.addAction("NOTIFY_UPDATE_SELF_AVATAR");
    intentFilter.addAction("NOTIFY_UPDATE_SELF_CARD");
    intentFilter.addAction("NOTIFY_LOG_OUT");
    // Log-out and network-change actions are subscribed, but onReceive acts only on the avatar and
    // card updates.
    intentFilter.addAction("NOTIFY_NETWORK_CHANGED");
  }

  public void onReceive(String action, int result, Bundle args) {
    if ("NOTIFY_UPDATE_SELF_AVATAR".equals(action)
        || "NOTIFY_UPDATE_SELF_CARD".equals(action)) {
      // Both update actions replace the card with the store's current personal card.
      mPersonalCard = Contacts.inst().get_personal_card();
    }
  }
  protected boolean isSelfCard() {
    return true;
  }
  protected TContact getPersonalData() {
    return Contacts.inst().get_personal_card();
  }

  private String[] getExpressionDescriptionArray() {
    // Slot i-1 holds id i, so arr[0] is "talktome" and arr[19] is "none".
    String[] arr = new String[20];
    for (int i = 1; i <= 20; i++) {
      arr[i - 1] = getExpressionDescription(i);
    }
    return arr;
  }

  private void getDetailFromServer() {
    Contacts.inst().fetch_contact_detail(mPersonalCard,
        new Contacts.GetCardResult() {
          @Override
          public void onCard(TContact card) {
            mPersonalCard = card;
          }

          @Override
          public void onFailed(int what) {
            // On failure only a toast is shown; mPersonalCard keeps the locally loaded card, and
            // the error code is not used.
            ToastUtils.showShortToast(PersonalDataActivity.this,getResources().getString(R.string.Get_failure));
          }

        });
  }

  private String getExpressionDescription(int id) {
    // Ids 1 to 20 each map to a fixed word; any other id gives an empty string.
    switch (id) {
      case 1:
        return "talktome";
      case 2:
        return "noughty";
      case 3:
        return "busy";
      case 4:
        return "excitting";
      case 5:
        return "happy";
      case 6:
        return "sad";
      case 7:
        return "poor";
      case 8:
        return "bored";
      case 9:
        return "crazy";
      case 10:
        return "tired";
      case 11:
        return "angry";
      case 12:
        return "cry";
      case 13:
        return "complacent";
      case 14:
        return "sick";
      case 15:
        return "shy";
      case 16:
        return "titter";
      case 17:
        return "boo";
      case 18:
        return "struggle";
      case 19:
        return "missyou";
      case 20:
        return "none";
      default:
        return "";
    }
  }
}
