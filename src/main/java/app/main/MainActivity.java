/*
 * Activity whose onCreate only calls the AppCompat superclass, so it sets no layout or views.
 */
package app.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
