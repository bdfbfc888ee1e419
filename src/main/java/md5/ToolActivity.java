package md5;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.home.ui.dashboard.DashboardFragment;

/** The tools screen that the home grid opens: shows the tools tab (DashboardFragment) on its own. */
public class ToolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new DashboardFragment()).commit();
        }
    }
}
