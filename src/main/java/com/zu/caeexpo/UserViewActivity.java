/*
 * Shows another user's profile by hosting MainMyFragment, with the user id given to it as a
 * fragment argument. Callers supply the id through startActivity, which places it in the intent.
 */
package com.zu.caeexpo;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 查看其他用户的资料，内容为MainMyFragment
 */
public class UserViewActivity extends BaseActivity {

    public static void startActivity(Context context, int userId) {
        Intent intent = new Intent(context, UserViewActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view);

        // On restore the fragment manager brings the fragment back with its arguments.
        if (savedInstanceState == null) {
            Fragment fragment = new MainMyFragment();
            Bundle bundle = new Bundle();
            // A missing extra passes 0 as the user id.
            bundle.putInt("userId", getIntent().getIntExtra("userId", 0));
            fragment.setArguments(bundle);
            // replace removes anything the container holds, so the container ends up with exactly
            // this fragment.
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_user_view, fragment)
                    .commit();
        }
    }
}
