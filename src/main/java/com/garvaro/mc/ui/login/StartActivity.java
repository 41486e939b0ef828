/*
 * Acts as a launch router. In onCreate it opens MainActivity if GApp holds user info and
 * LoginActivity otherwise, then finishes itself so it closes once the next screen starts. When
 * routing to MainActivity it forwards the data URI of an incoming ACTION_VIEW intent twice: the
 * URI's path goes in the "externalFilePath" extra and the URI itself becomes the intent's data.
 */
package com.garvaro.mc.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.garvaro.mc.GApp;
import com.garvaro.mc.R;
import com.garvaro.mc.ui.BaseActivity;
import com.garvaro.mc.ui.MainActivity;

public class StartActivity extends BaseActivity {
    public static  String TAG = "StartActivity";
    public  String externalFilePath="";
    private Uri externalUri=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Log.i("appdebug",GApp.getInstance()+"   ");
        if (GApp.getInstance().getUserInfo() != null) {
            Intent intent = new Intent(this, MainActivity.class);
            // Must run before the extras are set because it fills externalFilePath and externalUri.
            // Without view data, "" and null are passed on.
            getData();
            intent.putExtra("externalFilePath",externalFilePath);
            intent.setData(externalUri);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
    /**
     * Only an ACTION_VIEW intent with a non-null data URI changes the two fields. A missing
     * intent, any other action or a missing URI leaves them at their initial values.
     */
    public void getData(){
        Intent intent= getIntent();
        if(intent==null){
            return;
        }
        String action=intent.getAction();
        if(Intent.ACTION_VIEW.equals(action)){
            Uri uri=intent.getData();
            if(uri!=null){
                Log.i(TAG,"外部传入的数据"+uri.toString());
                externalFilePath = uri.getPath();
                externalUri = uri;
            }
        }
    }

}
