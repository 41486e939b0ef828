/*
 * Asks for a numeric password on a PwdEditText and closes itself only when the completed input
 * equals the "numberPassword" intent extra; wrong input leaves the screen open for another try.
 */
package com.garvaro.mc.ui.login;

import android.os.Bundle;

import com.garvaro.mc.R;
import com.garvaro.mc.ui.BaseActivity;
import com.garvaro.mc.view.PwdEditText;

public class InputPasswordActivity extends BaseActivity {
    private PwdEditText et_pwd;
    String numberPassword ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);

        if (getIntent() != null){
            // getStringExtra returns null when the extra is absent, which replaces the "" default;
            // input.equals(null) is then false, so the screen never closes on input.
            numberPassword = getIntent().getStringExtra("numberPassword");
        }

        et_pwd = findViewById(R.id.et_pwd);
        et_pwd.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String input) {
                if (input.equals(numberPassword)) {
                    finish();
                }
            }
        });
    }
}
