/*
 * Starts a partner search as soon as it opens, with no layout of its own. It shows the progress
 * dialog and sends find_user.php for the kept UserId. An answer with status "1" opens CallActivity
 * with the partner's name in the other_username extra. Any other status shows the server's msg and
 * opens HomeActivity. Either way this screen finishes, so Back never lands on an empty search.
 */
package com.zenvozo.livetalk.randomvideocall.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zenvozo.livetalk.randomvideocall.R;

import dmax.dialog.SpotsDialog;

public class OpponentsActivity extends Activity {
    AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new SpotsDialog(this, R.style.Custom);
        progressDialog.show();
        String struserid = getSharedPreferences("user_name", MODE_PRIVATE).getString("UserId", "");
        new WebAPIHelper(54, this, true).callRequest("find_user.php?user_id=" + struserid);
    }

    public void setResponseFindOtherUser(int requestNumber, DataContainer dContainer) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (dContainer.status.equals("1")) {
            startActivity(new Intent(this, CallActivity.class).putExtra("other_username", dContainer.other_username));
        } else {
            Toast.makeText(this, dContainer.msg, Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }
}
