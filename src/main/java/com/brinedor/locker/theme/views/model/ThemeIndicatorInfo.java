package com.brinedor.locker.theme.views.model;

import com.brinedor.applock.model.AppLockNumberIndicatorInfo;

/**
 * Look of one dot of a locker theme's entered-digits row (the same as the app lock's).
 */
public class ThemeIndicatorInfo extends AppLockNumberIndicatorInfo {
}
