// Stand-in for the Bangcle everisk alert screen: shows the title and body packed as JSON under
// "alertActionKey" in a dialog and closes when it is dismissed. Needs a manifest entry.
package com.bangcle.everisk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = "";
        String body = "";
        String packed = getIntent() == null ? null : getIntent().getStringExtra("alertActionKey");
        if (packed != null) {
            try {
                JSONObject json = new JSONObject(packed);
                title = json.optString("title");
                body = json.optString("body");
            } catch (JSONException e) {
                body = packed;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
