/*
 * Start screen that waits one second, makes sure a user with an id exists, loads global resources
 * and then opens MainActivity. Control runs along a chain of callbacks: the delayed task chooses
 * between fetching an anonymous user and going straight to the resource load, and each path ends
 * in forward(). The single Handler lets onStop cancel the delayed task if the screen is left
 * first.
 */
package com.org.meiqireferrer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.GlobalResource;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.ui.MainActivity;
import com.org.meiqireferrer.webmodel.GlobalWebModel;
import com.org.meiqireferrer.webmodel.UserWebModel;
import com.zenvetia.widget.SimpleHUD;

public class SplashActivity extends BaseActivity {
    private final Handler handler = new Handler();

    @Override
    public void initDatas() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_splash, null);
        setContentView(view);
        // The splash layout is set before BaseActivity.onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs every time the screen becomes visible and posts the run after 1000 ms;
        // onStop drops a run still pending.
        handler.postDelayed(new Runnable() {
            public void run() {
                // A logged-in user with a non-null id goes straight to the resource load; a
                // missing user or a null id first fetches an anonymous user.
                if (MyApplication.getInstance().getLoginUser() != null) {
                    if (MyApplication.getInstance().getLoginUser().getUserId() == null) {
                        getAnonymousUser();
                    } else {
                        getCacheData();
                    }
                } else {
                    getAnonymousUser();
                }

            }
        }, 1000);

    }

    @Override
    protected void onStop() {
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    private void getAnonymousUser() {
        new UserWebModel(this).getAnonymousUser(new CustomListener<User>() {
            @Override
            public void onSuccess(User msg) {
                super.onSuccess(msg);
                // If no anonymous user comes back, a network hint is shown and the app still moves
                // on to MainActivity, skipping the resource load.
                if (msg != null) {
                    getCacheData();
                } else {
                    SimpleHUD.showInfoMessage(SplashActivity.this, "获取匿名用户失败，请检查网络");
                    forward();
                }
            }
        });
    }

    private void getCacheData() {
        GlobalWebModel globalWebModel = new GlobalWebModel(this);

        globalWebModel.getGlobalResource(new CustomListener<GlobalResource>() {
            @Override
            public void onSuccess(GlobalResource msg) {
                super.onSuccess(msg);
                // Moves on once the reply arrives, whether or not a resource object came back.
                forward();
            }
        });

    }

    private void forward() {
        startActivityByClass(MainActivity.class);
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

}
