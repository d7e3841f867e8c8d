// Stand-in for the cocos2d-android engine: the director runs one scene at a time, ticks its
// actions and scheduled selectors on the main looper and hands it the view's touches. It draws
// nothing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static CCDirector sharedDirector;

	private CCGLSurfaceView view;
	private Handler handler;
	private CCScene runningScene;
	private float animationInterval = 1 / 60.0f;
	private long startTime, lastTime, frames;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			if (runningScene != null) {
				for (CCNode node : nodesOf(runningScene)) {
					node.step(now - lastTime);
				}
			}
			lastTime = now;
			nextTick();
		}
	};

	public static CCDirector sharedDirector() {
		if (sharedDirector == null) {
			sharedDirector = new CCDirector();
		}
		return sharedDirector;
	}

	/** Keeps the view and starts the clock on the main looper. */
	public void attachInView(CCGLSurfaceView view) {
		this.view = view;
		if (handler != null) {
			handler.removeCallbacks(tick);
		}
		handler = new Handler(Looper.getMainLooper());
		runningScene = null;
		startTime = lastTime = SystemClock.uptimeMillis();
		frames = 0;
		nextTick();
	}

	/** Ticks fall on whole frames from the start, so game time keeps step with the clock. */
	private void nextTick() {
		handler.postAtTime(tick, startTime + Math.round(++frames * animationInterval * 1000));
	}

	public Activity getActivity() {
		return (Activity) view.getContext();
	}

	/** The manifest fixes the orientation; winSize takes the longer side as width. */
	public void setDeviceOrientation(int orientation) {
	}

	public void setAnimationInterval(float interval) {
		animationInterval = interval;
	}

	public CGSize winSize() {
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		return CGSize.make(Math.max(metrics.widthPixels, metrics.heightPixels),
				Math.min(metrics.widthPixels, metrics.heightPixels));
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
	}

	public void replaceScene(CCScene scene) {
		// The swap happens at once, so onExit and onEnter run inside the caller's call, whereas
		// cocos2d only queues the scene and switches to it at the next frame.
		if (runningScene != null) {
			runningScene.onExit();
		}
		runningScene = scene;
		scene.onEnter();
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	/** A view point (y down) as a GL point (y up). */
	public CGPoint convertToGL(CGPoint p) {
		return CGPoint.ccp(p.x, winSize().height - p.y);
	}

	/**
	 * A touch-down goes first to the touch-enabled menus, then to the touch-enabled layers'
	 * ccTouchesBegan, topmost first, until one takes it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Only a touch-down is passed on here, while cocos2d's touch dispatcher also hands moves,
		// ends and cancels to the layers.
		if (runningScene == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		List<CCNode> nodes = nodesOf(runningScene);
		Collections.reverse(nodes);
		for (int pass = 0; pass < 2; pass++) {
			for (CCNode node : nodes) {
				if (node instanceof CCLayer && (node instanceof CCMenu) == (pass == 0)
						&& ((CCLayer) node).isTouchEnabled() && ((CCLayer) node).ccTouchesBegan(event)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The node and all below it, in drawing order. */
	private static List<CCNode> nodesOf(CCNode node) {
		List<CCNode> nodes = new ArrayList<CCNode>();
		nodes.add(node);
		for (CCNode child : node.getChildren()) {
			nodes.addAll(nodesOf(child));
		}
		return nodes;
	}

	/** Calls target.selector(arg) by reflection. */
	public static void callSelector(Object target, String selector, Class<?> argType, Object arg) {
		try {
			target.getClass().getMethod(selector, argType).invoke(target, arg);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
