// Stand-in for the channel sign-in and billing SDK (not served here): only what MainActivity calls.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();
    private GameRoleInfo gameRoleInfo;

    public static User getInstance() {
        return INSTANCE;
    }

    /** Signs in the stand-in's one account, with a new token each time. */
    public void login(Activity activity) {
        UserInfo userInfo = new UserInfo("10001", "player10001", UUID.randomUUID().toString());
        QuickSDK.getInstance().loginNotifier.onSuccess(userInfo);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        gameRoleInfo = roleInfo;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }
}
