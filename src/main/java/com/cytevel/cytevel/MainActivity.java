package com.cytevel.cytevel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the categories under the cat_id extra (0, the top level, from the launcher), titled with the
 * Title extra when there is one.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(AppConstant.TITLE);
        if (title != null) {
            setTitle(title);
        }
        // Only on a first create, since after a recreate the fragment manager restores the
        // fragment itself, and adding another would stack a second list.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(AppConstant.CAT_ID, getIntent().getIntExtra(AppConstant.CAT_ID, 0));
            CategoryFragment fragment = new CategoryFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
