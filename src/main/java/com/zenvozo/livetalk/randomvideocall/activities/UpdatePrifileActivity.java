/*
 * A profile editing screen that fills the name field and avatar from the user_name preferences and
 * lets the user pick a new picture. On save it sends the edit to the server, then returns home.
 * Save shows the progress dialog, then either uploads the picked bitmap first and passes the
 * returned path along, or sends only the name; both routes end in an EDIT_USER request through
 * WebAPIHelper. That helper calls setResponseUpdate with the server's reply, which stores it back
 * into the same preferences. If the request fails, the helper closes the dialog itself.
 */
package com.zenvozo.livetalk.randomvideocall.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvozo.livetalk.randomvideocall.R;
import com.zenvozo.livetalk.randomvideocall.libGlobalClass.Constant;
import com.zenvozo.livetalk.randomvideocall.libGlobalClass.EarnCode;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mvc.imagepicker.ImagePicker;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class UpdatePrifileActivity extends Activity {
    /**
     * Set in onActivityResult; null means no new picture, so save sends only the name.
     */
    Bitmap bitmap;
    EarnCode earnCode;
    /**
     * Created in onCreate before any WebAPIHelper exists, because the helper's constructor copies
     * this reference to dismiss it on failure.
     */
    AlertDialog progressDialog;
    ImageView imageView, backbutton;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    String struserid, strusername, struseprofile;
    EditTextCustom username;
    TextViewCustom pofiletext;
    TextViewCustom start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);
        earnCode = new EarnCode();
        LinearLayout linearLayout = findViewById(R.id.linear_add);
        EarnCode.loadGoogleBannerAds(UpdatePrifileActivity.this, linearLayout);
        progressDialog = new SpotsDialog(this, R.style.Custom);
        backbutton = findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(UpdatePrifileActivity.this, HomeActivity.class);
                startActivity(in);
                finish();
            }
        });
        pofiletext= findViewById(R.id.pofiletext);
        imageView = findViewById(R.id.imageView);
        username = findViewById(R.id.username);
        // These are the same keys setResponseUpdate writes, so the screen shows what the last
        // successful edit stored.
        pref = getSharedPreferences("user_name", MODE_PRIVATE);
        edit = pref.edit();
        strusername = pref.getString("username", "");
        struserid = pref.getString("UserId", "");
        struseprofile = pref.getString("userprofile", "");
        username.setText(strusername);
        if (!struseprofile.equals("")) {
            Picasso.get().load(struseprofile).error(R.drawable.profile).placeholder(R.drawable.profile).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.history_profilebg);
            // Math.min keeps an empty name from throwing: "" gives "", "alex" gives "A" after
            // upper-casing.
            String theFirstOne = strusername.substring(0, Math.min(1, strusername.length()));
            pofiletext.setVisibility(View.VISIBLE);
            pofiletext.setText(theFirstOne.toUpperCase());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.pickImage(UpdatePrifileActivity.this, "Select your image:");
            }
        });
        ImagePicker.setMinQuality(600, 600);
        start = findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressDialog.show();
                // With a picked image, updateImage uploads it first and then sends the name
                // request itself.
                if (bitmap != null) {
                    updateImage(bitmap);
                } else {
                    // Only the name is encoded here, because callRequest sends the path as given
                    // apart from turning spaces into %20.
                    new WebAPIHelper(Constant.EDIT_USER, UpdatePrifileActivity.this, true).callRequest("update_userNew.php?username=" + encodeQueryValue(username.getText().toString()) + "&user_id=" + struserid);
                }
            }
        });
    }

    // Encodes a query value so characters like '&' or '#' stay part of it
    private static String encodeQueryValue(String value) {
        // URLEncoder turns spaces into '+', so "a&b c" becomes "a%26b+c"; UTF-8 is always
        // supported in Java, so the raw-value fallback is not reached in practice.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is replaced on every result, so when no image is read it goes back to null and
        // save sends only the name.
        bitmap = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }

    private void updateImage(final Bitmap image) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = Constant.BasicUrl + "upload.php";
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The whole JPEG, at quality 100, is built in memory and posted as the multipart field
        // image.
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byte_array = stream.toByteArray();
        ByteArrayInputStream strean_bytes = new ByteArrayInputStream(byte_array);
        params.put("image", strean_bytes);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String t = new String(responseBody, "UTF-8");
                    JSONObject jObject = new JSONObject(t);
                    // The path the server returns becomes the profile value of the edit request.
                    String path = jObject.getString("path");
                    new WebAPIHelper(Constant.EDIT_USER, UpdatePrifileActivity.this, true).callRequest("update_userNew.php?username=" + encodeQueryValue(username.getText().toString()) + "&profile=" + path + "&user_id=" + struserid);
                } catch (Exception e) {
                    // If the reply isn't JSON or lacks path, the name is still sent, as it is
                    // after an upload failure below. The dialog is then closed by the usual
                    // response route.
                    new WebAPIHelper(Constant.EDIT_USER, UpdatePrifileActivity.this, true).callRequest("update_userNew.php?username=" + encodeQueryValue(username.getText().toString()) + "&user_id=" + struserid);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                new WebAPIHelper(Constant.EDIT_USER, UpdatePrifileActivity.this, true).callRequest("update_userNew.php?username=" + encodeQueryValue(username.getText().toString()) + "&user_id=" + struserid);

            }
        });
    }

    /**
     * WebAPIHelper calls this for EDIT_USER replies. The server's values replace the local ones,
     * and commit writes them synchronously before switching to HomeActivity.
     */
    public void setResponseUpdate(int requestNumber, DataContainer dContainer) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        struserid = dContainer.user_id;
        strusername = dContainer.username;
        struseprofile = dContainer.profile;
        edit.putString("UserId", struserid);
        edit.putString("username", strusername);
        edit.putString("userprofile", struseprofile);
        edit.commit();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
