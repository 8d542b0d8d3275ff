/*
 * Runs the blocking fetch from phplink on whatever thread executes this runnable.
 */
package com.ralrozo.an.adlibrary2;

final class PhpValueRunnable implements Runnable
{
    @Override
    public void run()
    {
        System.out.println("reward: thread starts");
        IGT_Ad_RewardVideoAdManager.readValuesFromPhp(IGT_Ad_RewardVideoAdManager.phplink);
    }
}
