package com.brinedor.locker.theme.views.model;

import com.brinedor.applock.model.AppLockNumberButtonInfo;

/**
 * Look of one key of a locker theme's number pad (the same as the app lock's).
 */
public class ThemeNumberInfo extends AppLockNumberButtonInfo {
}
