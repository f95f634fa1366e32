/*
 * Holds the screen-space touch layout for a scene. After init supplies the host, loadConfig turns
 * the scene's event entries into pixel coordinates or raw values keyed by mapped key code, and
 * buildViews stores one GestureSequence per view entry. getValue and getView look up those maps,
 * and computeCursorCoords places a point around a hotspot from two stick axes. The shared
 * singleton's host must be set by init first, because scaling reads it.
 */
package com.pelranor.tvconnector.sdk;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.bean.EventConfig;
import com.pelranor.tvconnector.sdk.bean.HotspotConfig;
import com.pelranor.tvconnector.sdk.bean.SceneConfig;
import com.pelranor.tvconnector.sdk.bean.ViewConfig;
import com.pelranor.tvconnector.sdk.c.KeyMapper;
import com.pelranor.tvconnector.sdk.util.Logger;

import java.util.List;

public class ControlLayout {
	private static ControlLayout instance;
	private SceneConfig config;
	private KeyMapper keyMapper;
	static Logger log = Logger.getLogger(ControlLayout.class);
	private SparseArray coordsByKey = new SparseArray();
	private SparseArray valuesByKey = new SparseArray();
	private SparseArray viewsByKey = new SparseArray();
	private PelranorSdk host;
	private boolean hasModeKey = false;
	private SparseArray spareCache = null;
	/**
	 * Maps a design-space coordinate to screen pixels by the ratio to the design size, so on a
	 * screen twice the design width 100 becomes 200. The fraction is taken first, then the result
	 * is truncated.
	 */
	private int scale(int value, boolean isX) {
		if (isX) {
			value = (int) (host
					.getScreenWidth() * ((float) value / PelranorSdk.designWidth));
		} else {
			value = (int) (host
					.getScreenHeight() * ((float) value / PelranorSdk.designHeight));
		}
		return value;
	}

	/** 
	 * 在触发后按比例换算outer区域大小, 计算,手柄控制单击位置
	 * @param hotspot 热点
	 * @param x x轴值
	 * @param y y轴值
	 * */
	public final MotionEvent.PointerCoords computeCursorCoords(HotspotConfig hotspot, float x, float y) {
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = coords.y = 0.0F;
		// An axis at or below 0.05 in magnitude counts as centred, so slight stick drift leaves
		// that axis at the hotspot centre.
		float offX = Math.abs(x);
		float offY = Math.abs(y);
		boolean xSensible = offX > 0.05F;
		boolean ySensible = offY > 0.05F;
		if (xSensible)// x轴被触发
		{
			if (ySensible)// y轴同时也被触发了,那么实际鼠标点应该斜着函数
			{
				/* 计算比例 */
				float offX2 = (float) (hotspot.x + x * 0.7071F * hotspot.radius);
				float offY2 = (float) (hotspot.y + y * 0.7071F * hotspot.radius);
				coords.x = scaleX(offX2);
				coords.y = scaleY(offY2);
			} else {// y轴没有触发,直接换算对应的x坐标即可,y用固定坐标
				// A single active axis moves the full radius, so x=1 on the same hotspot gives
				// design point (600,300).
				float offX2 = (float) (hotspot.x + x * hotspot.radius);
				float offY2 = (float) hotspot.y;
				coords.x = scaleX(offX2);
				coords.y = scaleY(offY2);
			}
		} else {
			if (ySensible) {// x轴没触发,y方向触发,y方向按比例,x方向用固定坐标
				float offX2 = (float) hotspot.x;
				float offY2 = (float) (hotspot.y + y * hotspot.radius);
				coords.x = scaleX(offX2);
				coords.y = scaleY(offY2);
			} else//x,y都没触发,返回固定坐标
			{
				coords.x = scaleX((float) hotspot.x);
				coords.y = scaleY((float) hotspot.y);
			}
		}
		return coords;
	}

	public final int scaleY(float value) {
		return (int) (host.getScreenHeight() * value / PelranorSdk.designHeight);
	}

	public final int scaleX(float value) {
		return (int) (host.getScreenWidth() * value / PelranorSdk.designWidth);
	}
	/**
	 * Returns the GestureSequence stored for this key code by buildViews, or null when there is
	 * none.
	 */
	public final GestureSequence getView(int keycode) {
		if (viewsByKey == null) {
			if (config.viewConfigs.size() > 0) {
				buildViews();
			}else
				return null;
		}
		return (GestureSequence)viewsByKey.get(keycode);
	}

	/**
	 * Must run before the other instance methods, since it supplies the host whose screen size and
	 * settings they read.
	 */
	public final void init(PelranorSdk host) {
		this.host = host;
		config = this.host.getSettings();
		this.keyMapper = this.host.getJoystickHelper();
	}

	public static ControlLayout getInstance() {
		if (instance == null)
			instance = new ControlLayout();
		return instance;
	}

	/** 加载&解析meta数据 */
	public final int loadConfig() {
		coordsByKey.clear();
		List eventList = config.eventConfigs;
		for (int index = 0; index < eventList.size(); index++) {
			EventConfig eventConfig = (EventConfig) eventList.get(index);
			if (eventConfig.type == 3) {// 正常点击热点
				MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
				coords.x = scale(eventConfig.x, true);
				coords.y = scale(eventConfig.y, false);
				coordsByKey.put(keyMapper.mapKey(eventConfig.keyCode), coords);
			}
			else if(eventConfig.type == 4)//value配置
			{
				valuesByKey.put(keyMapper.mapKey(eventConfig.keyCode), eventConfig.value);
			}
		}
		// The mode-key flag is set when any of four fixed codes, after mapping, has a value or
		// coordinates.
		if (coordsByKey != null) {// 真实触屏按键共享模式按键
			hasModeKey = null != getValue(keyMapper.mapKey(8192))
					|| null != getValue(keyMapper.mapKey(16384))
					|| null != getValue(keyMapper.mapKey(32768))
					|| null != getValue(keyMapper.mapKey(65536));
		}
		if (coordsByKey != null)
			return coordsByKey.size();
		else
			return 0;
	}


	/**
	 * 获取触屏热点配置
	 * @param keyCode 键位code
	 * @return 可能是MotionEvent.PointerCoords(正常热点),也可能是value配置
	 * **/
	public final Object getValue(int keyCode) {
		Logger.debug();
		if(coordsByKey == null && valuesByKey == null)
			return null;
		// A value entry wins over coordinates stored under the same key code.
		Object value = valuesByKey.get(keyCode);
		if(value == null)
			value = coordsByKey.get(keyCode);
		return value;
	}

	public final void buildViews() {
		
		// Views are keyed by each entry's raw key code, not by the mapped code that loadConfig
		// uses.
		viewsByKey.clear();
		List viewList = config.viewConfigs;
		for(int i = 0; i < viewList.size(); i++)
		{
			GestureSequence seq = 
					new GestureSequence(host, 
							(ViewConfig)viewList.get(i));
			viewsByKey.put(((ViewConfig)viewList.get(i)).keyCode, seq);
		}
	}
}
