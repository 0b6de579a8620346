/*
 * Shared string keys for the Intent actions and extras that open the payment screen. Each key is
 * prefixed with the interface name so it cannot collide with other keys.
 */
package com.priritec.alarmlib.core.pay;

public interface PayComponent {
    String ACTION_OPEN_PAY_SCREEN = "PayComponent_ACTION_OPEN_PAY_SCREEN";
    String ACTION_OPEN_FOR_UNLIMITED = "PayComponent_ACTION_OPEN_FOR_UNLIMITED";
    String ACTION_OPEN_FOR_PREMIUM = "PayComponent_ACTION_OPEN_FOR_PREMIUM";
    String ACTION_OPEN_FOR_BASIC = "PayComponent_ACTION_OPEN_FOR_BASIC";

    String EXTRA_FROM_PURCHASE_DIALOG = "PayComponent_EXTRA_FROM_PURCHASE_DIALOG";
    String EXTRA_FROM_MENU = "PayComponent_EXTRA_FROM_MENU";
    String EXTRA_PURCHASE_PACKAGE_NAME = "PayComponent_EXTRA_PURCHASE_PACKAGE_NAME";
}
