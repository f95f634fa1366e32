/*
 * Clears InputInjector's ignoreEvents after a 3-second sleep, ending the window opened by
 * suppressEvents; an interrupt ends the wait early.
 */
package com.pelranor.tvconnector.sdk;

final class DelayedResetTask implements Runnable {
    final InputInjector owner;

    DelayedResetTask(InputInjector instance) {
        owner = instance;
    }
    @Override
    public final void run()
    {
        try
        {
            Thread.sleep(3000L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        owner.ignoreEvents = false;
    }
}
