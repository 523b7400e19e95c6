/*
 * Shows the host-or-join choice for device pairing: onCreate applies the shared typeface to both
 * labels and makes this activity their click listener, and onClick opens the host settings screen
 * or the join screen, then closes this one.
 */
package com.quanofen.devicepairing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanofen.R;
import com.quanofen.util.UtilFunction;

public class TypesOfGamePairing extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hostandjoin);

        // Set the type face
        UtilFunction.TypeFace((TextView) findViewById(R.id.tv_host)
                , getAssets(), getApplicationContext());

        UtilFunction.TypeFace((TextView) findViewById(R.id.tv_join)
                , getAssets(), getApplicationContext());

        // Click event to Host and Join class
        findViewById(R.id.tv_host).setOnClickListener(this);
        findViewById(R.id.tv_join).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Host
            case R.id.tv_host:
                startActivity(new Intent(this, HostSettingScreen.class));
                // Finishing after starting the next screen takes this chooser off the back stack,
                // so Back from there skips it.
                finish();
                break;
            // Join
            case R.id.tv_join:
                startActivity(new Intent(this, JoinInfo.class));
                finish();
                break;
            // onCreate registers this listener on only the two labels, so any other id is ignored.
            default:
                break;
        }
    }

}
