// Stand-in for the channel sign-in and billing SDK (not served here): only what MainActivity calls.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** Billing stand-in: keeps the last order and role it is handed and always answers unpaid. */
public class Payment {
    private static final Payment INSTANCE = new Payment();
    private OrderInfo orderInfo;
    private GameRoleInfo roleInfo;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "");
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public GameRoleInfo getRoleInfo() {
        return roleInfo;
    }
}
