/*
 * Shows the matched partner's name from the other_username extra. The end button sends
 * close_session.php for the kept UserId, then opens HomeActivity and finishes this screen.
 */
package com.zenvozo.livetalk.randomvideocall.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvozo.livetalk.randomvideocall.R;

public class CallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call);
        ((TextViewCustom) findViewById(R.id.other_username)).setText(getIntent().getStringExtra("other_username"));
        findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same preferences file that LoginActivity writes. With no kept id,
                // the request goes out with an empty user_id.
                String struserid = getSharedPreferences("user_name", MODE_PRIVATE).getString("UserId", "");
                new WebAPIHelper(57, CallActivity.this, false).callRequest("close_session.php?user_id=" + struserid);
                startActivity(new Intent(CallActivity.this, HomeActivity.class));
                finish();
            }
        });
    }
}
