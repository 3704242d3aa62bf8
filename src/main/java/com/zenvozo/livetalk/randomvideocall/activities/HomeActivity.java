/*
 * Home screen. The find button opens OpponentsActivity and the editprofile button opens
 * UpdatePrifileActivity. The screen never finishes itself, so both buttons keep working after a
 * start.
 */
package com.zenvozo.livetalk.randomvideocall.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvozo.livetalk.randomvideocall.R;

public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        open(R.id.find, OpponentsActivity.class);
        open(R.id.editprofile, UpdatePrifileActivity.class);
    }

    /**
     * screen is final so that the anonymous listener can use it when the view is clicked.
     */
    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, screen));
            }
        });
    }
}
