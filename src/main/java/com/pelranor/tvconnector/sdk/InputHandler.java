/*
 * Delivers queued input on the looper it is built with: message 1 carries a MotionEvent sent with
 * sendPointerSync, message 2 a KeyEvent sent with sendKeySync, both through the owner's
 * Instrumentation; other codes are ignored.
 */
package com.pelranor.tvconnector.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

final class InputHandler extends Handler {

    final InputInjector owner;
    InputHandler(InputInjector injector, Looper eventThreadLooper) {
        super(eventThreadLooper);
        owner = injector;
    }

    @Override
    public final void handleMessage(Message message) {
        // The flag is read when a message is handled, so events queued before or during
        // suppression are dropped, not delayed.
        if(!owner.ignoreEvents){
	        switch (message.what) {
	        case 1:
	        	MotionEvent me;
		        // Exceptions and errors from the cast or the injection are printed and the event
		        // is discarded.
		        try {
		        	me = (MotionEvent)message.obj;
			        if (me != null) 
			        	owner.instrumentation.sendPointerSync(me);
		        	break;
		        }catch (Exception e) {
					e.printStackTrace();
					break;
		        }catch(Error e){
		        	e.printStackTrace();
		        	break;
		        }
	        case 2:
	        	KeyEvent ke;
	        try{
		        	ke = (KeyEvent)message.obj;
			        if (ke != null)	           
			        	owner.instrumentation.sendKeySync(ke);	
		        	break;
		        }catch (Exception e){
		        	e.printStackTrace();
		        	break;
		        }catch(Error e){
		        	e.printStackTrace();
		        	break;
		        }
	        default:
	        	break;
	        }
        }
    }
}
