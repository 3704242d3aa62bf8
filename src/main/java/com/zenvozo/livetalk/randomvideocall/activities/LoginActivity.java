/*
 * Signs the user in with two server requests. With no kept UserId, the start button sends
 * new_user.php with the typed name. setResponse keeps the returned id, name and picture, then
 * sends update_user.php; a kept id sends that request at once. setResponseUpdate closes the
 * progress dialog. It then either keeps the fields plus SessionID and opens HomeActivity, or
 * clears every kept value and shows the server's msg.
 */
package com.zenvozo.livetalk.randomvideocall.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvozo.livetalk.randomvideocall.R;
import com.zenvozo.livetalk.randomvideocall.libGlobalClass.Constant;

import dmax.dialog.SpotsDialog;

public class LoginActivity extends Activity {
    AlertDialog progressDialog;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    EditTextCustom username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        progressDialog = new SpotsDialog(this, R.style.Custom);
        username = findViewById(R.id.username);
        pref = getSharedPreferences("user_name", MODE_PRIVATE);
        edit = pref.edit();
        String struserid = pref.getString("UserId", "");
        // The button is still wired when a kept id is sent, so after a rejected id the user can
        // sign up on this same screen.
        if (!struserid.equals("")) {
            updateUser(struserid);
        }
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = username.getText().toString().trim();
                // A name made only of spaces trims to empty and sends nothing.
                if (name.equals("")) {
                    username.setError("Type your name");
                    return;
                }
                progressDialog.show();
                // Uri.encode keeps spaces and '&' from breaking the query: "Ann Lee" goes out as
                // Ann%20Lee.
                new WebAPIHelper(Constant.NEW_USER, LoginActivity.this, true).callRequest("new_user.php?username=" + Uri.encode(name));
            }
        });
    }

    private void updateUser(String struserid) {
        progressDialog.show();
        new WebAPIHelper(Constant.UPDATE_USER, this, true).callRequest("update_user.php?user_id=" + struserid);
    }

    /**
     * Only stages the fields; callers commit. setResponseUpdate adds SessionID first, so one
     * commit writes all four values.
     */
    private void keep(DataContainer dContainer) {
        edit.putString("UserId", dContainer.user_id);
        edit.putString("username", dContainer.username);
        edit.putString("userprofile", dContainer.profile);
    }

    /**
     * The dialog shown for new_user.php stays up, because updateUser shows it again instead of
     * closing it.
     */
    public void setResponse(int requestNumber, DataContainer dContainer) {
        keep(dContainer);
        edit.commit();
        updateUser(dContainer.user_id);
    }

    public void setResponseUpdate(int requestNumber, DataContainer dContainer) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!dContainer.status.equals("1")) {
            // the server no longer knows the kept user: sign up again
            edit.clear().commit();
            Toast.makeText(this, dContainer.msg, Toast.LENGTH_LONG).show();
            return;
        }
        keep(dContainer);
        edit.putString("SessionID", dContainer.SessionID);
        edit.commit();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
