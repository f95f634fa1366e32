/*
 * Wires the SDK into the host process. initSdk sets up the connection manager, image caches,
 * context binding and config. It applies native method redirects from the config's method rules,
 * then installs VM-specific hooks for Dialog.show and sensor registration and starts the scan
 * service. hookDialog, reached from the Dialog.show hook, keeps a list of per-dialog states. It
 * wraps each dialog's window callback in a DialogCallbackWrapper, wrapping again only when the
 * window's callback is no longer the recorded wrapper.
 */
package com.pelranor.tvconnector.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Window;

import com.pelranor.tvconnector.sdk.bean.MethodRule;
import com.pelranor.tvconnector.sdk.hook.MethodHooker;
import com.pelranor.tvconnector.sdk.hook.PelranorHookBridge;
import com.pelranor.tvconnector.sdk.hook.PelranorYunosHook;
import com.pelranor.tvconnector.sdk.image.cache.ImageCacheManager;
import com.pelranor.tvconnector.sdk.image.loader.ImageCache;
import com.pelranor.tvconnector.sdk.loader.image.ImageCacheConfig;
import com.pelranor.tvconnector.sdk.loader.image.ImageCacheConfigBuilder;
import com.pelranor.tvconnector.sdk.loader.image.queue.TaskOrder;
import com.pelranor.tvconnector.sdk.service.PelranorScanService;
import com.pelranor.tvconnector.sdk.util.ContextBinder;
import com.pelranor.tvconnector.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EnvInit{
	static Logger LOG = Logger.getLogger(EnvInit.class); 
	/**
	 * Static list with no locking; each DialogState pairs a weak dialog reference with a weak
	 * reference to the wrapper installed for it.
	 */
	private static List dialogStates; 
	static{
		// Loads when the class initializes, before hookDialog or initSdk can run; the native
		// modifyMethod needs it.
		System.loadLibrary("pelranor");
		dialogStates = new ArrayList();
	}
	// Wraps the dialog's window callback once, so its input passes through the SDK.
	public static void hookDialog(Dialog dialog){
		// Search by identity, so each dialog has at most one DialogState entry. Entries hold their
		// dialog weakly; those of collected dialogs are dropped on the way.
		int i = 0;
		for(;i<dialogStates.size();++i){
			DialogState ds = (DialogState)dialogStates.get(i);
			// remove(i--) steps back so the entry shifted into slot i is still checked.
			if(ds.dialog.get() == null)
				dialogStates.remove(i--);
			else if(ds.dialog.get() == dialog)
				 break;
		}
		DialogState state = null;
		// No match: i reached the end (size shrinks in step with removals), so a new state is
		// appended.
		if(i == dialogStates.size()){
			state = new DialogState();
			dialogStates.add(state);
		}else{
			state = (DialogState)dialogStates.get(i);
		}
		state.dialog = new WeakReference<Dialog>(dialog);
		Window.Callback current = dialog.getWindow().getCallback();
		// The wrapper is recorded, so a repeated show finds it still installed and skips wrapping.
		// If the window's callback was replaced, or the recorded wrapper was collected, a new
		// wrapper goes around the current callback.
		if(state.callback == null || state.callback.get() != current){
			Window.Callback wrapper = new DialogCallbackWrapper(dialog,current);
			state.callback = new WeakReference<Window.Callback>(wrapper);
			dialog.getWindow().setCallback(wrapper);
		}
	}
	public static void initSdk(Context context){
		PelranorConnectManager.getInstance().init(context);
		ImageCacheManager.getInstance(context.getApplicationContext()).init();
		// LIFO task order makes the newest image requests run first.
		ImageCacheConfig config = new ImageCacheConfigBuilder(context.getApplicationContext()).useDefaultOptions().useDefaultCacheOptions().taskOrder(TaskOrder.LIFO).build();
		ImageCache.getInstance().init(config);
		ContextBinder.bind(context.getApplicationContext());
		ConfigLoader loader = ConfigLoader.getInstance();
		loader.load(context.getApplicationContext());
		// Only getMethodRules' result is used below; the other rule getters' results are
		// discarded.
		loader.getSuperRules();
		List rules = loader.getMethodRules();
		loader.getHookMethodRules();
		loader.getSuperMethodRules();
		for(int i=0;i<rules.size();++i){
			MethodRule rule = (MethodRule)rules.get(i);
			// redirect the source method to the target method in native code
			modifyMethod(rule.getSource().getClassName(),rule.getSource().getMethodName(),rule.getSource().getSignature(),rule.getDestination().getClassName(),rule.getDestination().getMethodName(),rule.getDestination().getSignature());
		}
		LOG.log("initPlug");
		// Dalvik loads a second native library and hooks through MethodHooker; LEMUR uses native
		// PelranorYunosHook calls; any other VM gets no dialog or sensor hooks, and
		// SensorDispatcher is not initialized.
		int vm = VmDetector.getVmType();
		if(vm==VmDetector.DALVIK){
			System.loadLibrary("pelranor-dalvik");
			PelranorHookBridge.initNative();
			MethodHooker.hookMethod(Dialog.class, "show", new DialogShowHook());
			SensorDispatcher.getInstance().init(context);
		}else if(vm==VmDetector.LEMUR){
			PelranorYunosHook.hkamds();
			SensorDispatcher.getInstance().init(context);
		}
		// The scan service starts on every VM type, after the hooks.
		context.startService(new Intent(context.getApplicationContext(),PelranorScanService.class));
	}
	static native void modifyMethod(String fromClass,String fromMethod,String fromSignature,String toClass, String toMethod,String toSignature);
}
