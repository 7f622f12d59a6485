package com.brinedor.applock.model;

/**
 * One indicator dot of a photo password; drawn like a number password's dot.
 */
public class AppLockCustomIndicatorInfo extends AppLockNumberIndicatorInfo {
}
