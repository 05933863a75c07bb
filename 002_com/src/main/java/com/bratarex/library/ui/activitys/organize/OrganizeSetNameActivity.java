/*
 * Screen for renaming an organize. initDate looks up the organize from the group_id extra and
 * prefills the name extra. After that, a TextWatcher keeps the clear icon, the n/50 counter and
 * the Done menu item in step with the text. Done rejects a blank name; otherwise it shows a
 * progress dialog and sends change_organize_info with the new name and the organize's other
 * fields. The screen closes when a matching NOTIFY_ORGANIZE_INFO_UPDATE broadcast arrives, and
 * leaving by back or the home button goes through a confirm dialog.
 */
package com.bratarex.library.ui.activitys.organize;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.utils.android.ToastUtils;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalkavsdk.Organizes;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;

public class OrganizeSetNameActivity extends BaseActivity
{
	private EditText       mOrganizeNameTextEdit;
	private String         mInitTextValue;
	private TextView       mInputMonitorTextView;
	/**
	 * Limit shown in the counter; initDate sets it to 50, and it is 0 until then.
	 */
	private int            mMaxWord = 0;
	private ImageView      mOrganizeNameClearIcon;
	TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener()
	{

        @Override
		public boolean onEditorAction(TextView tv, int arg1, KeyEvent arg2)
        {

            if (KeyEvent.KEYCODE_ENTER == arg2.getKeyCode())
            {
                return true;
            }

            return false;
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Clearing the text fires the TextWatcher, which hides the icon and updates the
			// counter.
			if(v.getId() == R.id.organize_name_clear_icon)
			{
				mOrganizeNameTextEdit.setText("");
			}

		}
	};

	private Organize          mOrganize;
	private long              mGroupId;
	private String            mName;

	@Override
	protected int getLayoutId()
	{
		return R.layout.obvalin_activity_organize_set_name;
	}

	@Override
	protected void findViewById()
	{
		mOrganizeNameTextEdit = (EditText) findViewById(R.id.organize_name_text_edit);
		mOrganizeNameClearIcon = (ImageView)findViewById(R.id.organize_name_clear_icon);
		mInputMonitorTextView = (TextView) findViewById(R.id.personal_card_text_edit_count);
		mOrganizeNameTextEdit.setOnEditorActionListener(null);
		mOrganizeNameClearIcon.setOnClickListener(mClickListener);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout)
	{
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.organize_name);
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener()
        {

            @Override
            public NavBarMenu onCreateOptionsMenu()
            {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_one, 0, R.string.general_done, true, 1);
                return menu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item)
            {
                if (item.getItemId() == R.id.menu_one)
                {
			            hideSoftKeyBoard();
			            // The name is trimmed before the check, so a name of only spaces counts as
			            // empty.
			            if(TextUtils.isEmpty(mOrganizeNameTextEdit.getText().toString().trim()))
			            {
			                DialogFactory.createYesNoWarningDialog(OrganizeSetNameActivity.this, 0, null, getString(R.string.organize_name_not_null), getString(R.string.i_know), "", 0, null);
			                return true;
			            }
			            saveName();
                        return true;

                }
                return false;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu)
            {

            }
        });

        navBarLayout.setHomeBackListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backPressed();
            }
        });
        // Done starts disabled, and the TextWatcher enables it on the first edit.
        navBarLayout.getMenuItem(R.id.menu_one).setEnable(false);
	}




	@Override
	protected void initDate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		mInitTextValue = intent.getStringExtra("name");
		if(TextUtils.isEmpty(mInitTextValue))
		{
			// With no initial name there is nothing to clear, so the icon stays hidden until text
			// is typed.
			mOrganizeNameClearIcon.setVisibility(View.INVISIBLE);
		}

		mGroupId = intent.getLongExtra ("group_id", 0);
		mOrganize = Organizes.inst().get_detail_by_organize_id(mGroupId);

		if(mOrganize == null)
		{
			finish();
		}
		initEditTextContent(false, mInitTextValue, 50);
		// The listener is added after the prefill, so setting the initial text neither enables
		// Done nor counts as an edit.
		mOrganizeNameTextEdit.addTextChangedListener(mSearchWatch);
		updateInputCount(mInitTextValue.length());
	}

    private void initEditTextContent(boolean textMode, String textValue, int maxWord)
    {
        mMaxWord = maxWord;
        specifyUsingEditText(textMode, textValue);
    }

    private void specifyUsingEditText(boolean textMode, String textValue)
    {
        if (TextUtils.isEmpty(textValue))
        {
            return;
        }
        mOrganizeNameTextEdit.setText(textValue);
        // Selecting all means the first keystroke replaces the old name.
        mOrganizeNameTextEdit.selectAll();
    }

    private void updateInputCount(int length)
    {
        int intCount = 0;
        // The counter stops at the limit: 30 characters show "30/50" and 60 show "50/50".
        intCount = length >= mMaxWord ? mMaxWord : length;

        mInputMonitorTextView.setText(intCount + "/" + mMaxWord);
    }

	private TextWatcher mSearchWatch = new TextWatcher()
	{

	    @Override
	    public void afterTextChanged(Editable s)
	    {
	    	if(s.length() == 0)
	    	{
	    		mOrganizeNameClearIcon.setVisibility(View.INVISIBLE);
	    	}else
	    	{
	    		mOrganizeNameClearIcon.setVisibility(View.VISIBLE);
	    	}

	        updateInputCount(s.length());
	        navBarLayout.getMenuItem(R.id.menu_one).setEnable(true);
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after)
	    {
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count)
	    {
	    }
	};

	@Override
	protected boolean registerReceiver()
	{
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter)
	{
		intentFilter.addAction("NOTIFY_ORGANIZE_INFO_UPDATE");
	}



	@Override
	public void onReceive(String action, int code, final Bundle bundle){
		if("NOTIFY_ORGANIZE_INFO_UPDATE".equals(action))
		{
			 // The progress dialog from saveName is dismissed on any update of this action, before
			 // the organize id is checked.
			 dismissProgressDialog();

			 // 1048580: 更新失败, 1048577: 更新成功
			 if(code == 1048580)
			 {
				 int result = (int)bundle.getInt("KEY");
				 long parm1 = bundle.getLong("organize_id");

				 // Acts only when the broadcast is for this organize and KEY is 1; other updates
				 // leave the screen open.
				 if (parm1 == mOrganize.groupId && 1==result)
				 {
					 ToastUtils.showShortToast(this, getString(R.string.obvalin_str_group_name_saved_failure));
					 finish();
				 }
			 }else if(code == 1048577)
			 {
				 int result = (int)bundle.getInt("KEY");
				 long parm1 = bundle.getLong("organize_id");

				 if (parm1 == mOrganize.groupId && 1==result)
				 {
					 ToastUtils.showShortToast(this, getString(R.string.obvalin_str_group_name_saved_successfully));
					 finish();
				 }
			 }
         }
	}

	private void saveName()
	{
		mName = mOrganizeNameTextEdit.getText().toString().trim();
		showProgressDialog(0, 0, true, false, null);

		// Portrait, proclamation and introduction are taken from the current organize, so only the
		// name comes from the input.
		Organizes.inst().change_organize_info(mOrganize, mName, mOrganize.groupPortraitid, mOrganize.groupProclamation, mOrganize.groupIntroduction, 1);
	}

    @Override
    public void onBackPressed()
    {
        backPressed();
    }

    private void backPressed()
    {
    	// OK hides the keyboard and closes without saving; the other button keeps the user
    	// editing.
    	DialogFactory.createWarningDialog(this, 0, null, getString(R.string.quit_edit), getString(R.string.cake_exit_string), getString(R.string.continue_edit), 0, new DialogFactory.WarningDialogListener()
		{

			@Override
			public void onWarningDialogOK(int which)
            {
            	hideSoftKeyBoard();
            	finish();
            }

			@Override
			public void onWarningDialogMiddle(int which)
            {

            }

			@Override
			public void onWarningDialogCancel(int which)
            {

            }
		});
    }
    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyBoard()
    {
    	// The name field's window token is used to hide the keyboard.
    	InputMethodManager inputManager = (InputMethodManager) mOrganizeNameTextEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mOrganizeNameTextEdit.getWindowToken(), 0);
    }
}
