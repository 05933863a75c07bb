/*
 * Posts a text comment on a social topic that arrives as the "socialTopic" extra. The nav bar's
 * send item starts disabled, and a text watcher turns it on only while the trimmed input is
 * non-empty. Tapping send checks the network first. If the network is up it sends the comment,
 * returns result code 102 with "result"=1 and closes. If not, it shows a failure toast and stays
 * open.
 */
package com.bratarex.library.ui.activitys.socialtopicdetails;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;

public class CommentActivity extends BaseActivity{//评论
	private EditText et_comment;
	private Intent intent;
	private SocialTopicInfo sti;
	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_socialtopinfo_comment;
	}

	@Override
	protected void findViewById() {
		intent=getIntent();
		// The topic is held here for the send handler in initTitle. It is passed straight through
		// to SocialCircles.SendComment.
		sti=intent.getParcelableExtra("socialTopic");
		et_comment=(EditText)findViewById(R.id.et_comment);
		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming keeps whitespace-only input from enabling send. For example, "  " gives
				// "" and the item stays disabled, while " hi " enables it. The check reruns after
				// every edit, so clearing the field turns send off again.
				navBarLayout.getMenuItem(R.id.menu_one).setEnable(!TextUtils.isEmpty(s.toString().trim()));
			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	@Override
	protected void initTitle(NavBarLayout navBarlayout) {
		navBarlayout.setHomeAsUp(this);
		navBarlayout.setTitle(R.string.comment);
		navBarlayout.setNavBarMenuListener(new onNavBarMenuListener() {

			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem menuitem) {

				if (menuitem.getItemId() == R.id.menu_one) {
					if(NetworkState.isNetworkAvailable(getApplicationContext())){
						// The untrimmed text is sent, so any spaces around the comment go out as
						// typed.
						SocialCircles.inst().SendComment(sti, null,et_comment.getText().toString());
						Intent intent = new Intent();
						intent.putExtra("result", 1);
						// The caller can tell a sent comment by request result code 102 plus the
						// "result" extra of 1.
						CommentActivity.this.setResult(102, intent);
						finish();
					}else{
						Toast.makeText(CommentActivity.this, R.string.public_add_find_failure,
								Toast.LENGTH_SHORT).show();
					}
					// The handler returns true in both the sent and no-network cases, so the send
					// tap counts as consumed either way.
					return true;
				}
				return false;
			}

			@Override
			public NavBarMenu onCreateOptionsMenu() {
				NavBarMenu menu = new NavBarMenu();
				menu.addItem(R.id.menu_one, 0, R.string.send, true, 1);
				return menu;
			}

			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu) {
			}
		});
		// Starts disabled because the field is empty at this point; the watcher in findViewById
		// enables it later.
		navBarlayout.getMenuItem(R.id.menu_one).setEnable(false);
	}
}
