/*
 * Displays the force number, date of birth and URL extras, read under the same keys WebActivity
 * uses, each in its own TextView. It must be started with an Intent that carries extras, because
 * getExtras() is dereferenced directly.
 */
package com.selbebex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class TestAct extends AppCompatActivity {

    TextView user;
    TextView pass;
    TextView link;

    String userName;
    String passWord;
    String paySlipUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);

        userName = getIntent().getExtras().getString("forcenumber");
        passWord = getIntent().getExtras().getString("dob_extra");
        paySlipUrl = getIntent().getExtras().getString("url");

        user = findViewById(R.id.user);
        user.setText(userName);

        pass = findViewById(R.id.pass);
        pass.setText(passWord);

        link = findViewById(R.id.link);
        link.setText(paySlipUrl);
    }
}
