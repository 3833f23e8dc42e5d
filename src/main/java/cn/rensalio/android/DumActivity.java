/*
 * An activity that runs only the platform's default creation and sets no content view.
 */
package cn.rensalio.android;

import android.app.Activity;
import android.os.Bundle;

public class DumActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
