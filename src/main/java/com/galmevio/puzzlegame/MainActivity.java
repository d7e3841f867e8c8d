/*
 * Hosts the puzzle game as a full-screen cocos2d view and switches among its scenes. onCreate
 * loads saved settings and starts the main scene. The static scene id then decides which scene
 * onResume rebuilds and whether Back leaves the app or returns to the main scene. onActivityResult
 * turns a camera or gallery image into the static bitmap before running the picture scene, with
 * decodeSampledBitmapFromFile shrinking camera images.
 */
package com.galmevio.puzzlegame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.galmevio.puzzlegame.layer.MainLayer;
import com.galmevio.puzzlegame.layer.MenuLayer;
import com.galmevio.puzzlegame.layer.NumberLayer;
import com.galmevio.puzzlegame.layer.PictureLayer;
import com.galmevio.puzzlegame.utils.SceneId;
import com.galmevio.puzzlegame.utils.Setting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class MainActivity extends Activity {
	
	protected CCGLSurfaceView _glSurfaceView;
	/**
	 * Read by onResume and onBackPressed to pick a scene; onCreate sets it to MAIN.
	 */
	public static SceneId mCurrentSceneId;
	private static CCScene mCurrentScene;
	
	private Context mContext;
	private SharedPreferences mScorePreferences = null;
	private static Setting mSetting;
	public static MainActivity app;

	public final static int CAPTURE_IMAGE_THUMBNAIL_ACTIVITY_REQUEST_CODE = 1888;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int GALLERY_REQUEST_CODE = 3;
	/**
	 * The last decoded image; it is recycled before each new camera or gallery decode replaces it.
	 */
	public static Bitmap bitmap = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Set before anything else so the static reference exists for the rest of start-up.
		app = this;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		_glSurfaceView = new CCGLSurfaceView(this);
		setContentView(_glSurfaceView);
		
		mContext = getApplicationContext();
		mScorePreferences = mContext.getSharedPreferences("puzzlescore", MODE_PRIVATE);
		
		// Defaults apply on first launch: size 3, sound on, numbers off, theme 0.
		int SIZE = mScorePreferences.getInt("setting_size", 3);
		boolean SOUND = mScorePreferences.getBoolean("setting_sound", true);
		boolean NUMBER = mScorePreferences.getBoolean("setting_number", false);
		int THEME = mScorePreferences.getInt("setting_theme", 0);
		mSetting = new Setting(mContext, SIZE, SOUND, NUMBER, THEME);
		
		CCDirector.sharedDirector().attachInView(_glSurfaceView);
		// landscape orientation
		CCDirector.sharedDirector().setDeviceOrientation(2);
		// Frame interval of one sixtieth of a second, so 60 frames per second.
		CCDirector.sharedDirector().setAnimationInterval(1/60.0f);
		 
		CCScene scene = MainLayer.scene();
        CCDirector.sharedDirector().runWithScene(scene);
        mCurrentScene = scene;
        mCurrentSceneId = SceneId.MAIN;
	}
	
	@Override
    public void onResume() {
    	Log.d("", "PLH onResume");
    	super.onResume();
    	// The main scene is left running; any other scene is rebuilt fresh from its layer.
    	if (mCurrentSceneId == SceneId.MAIN) {
    		super.onResume();
    	} else if (mCurrentSceneId == SceneId.MENU) {
    		CCDirector.sharedDirector().replaceScene(MenuLayer.scene());
    	} else if (mCurrentSceneId == SceneId.NUMBER) {
    		CCDirector.sharedDirector().replaceScene(NumberLayer.scene());
    	} else if (mCurrentSceneId == SceneId.PICTURE) {
    		CCDirector.sharedDirector().replaceScene(PictureLayer.scene());
    	}
    }

    @Override
    public void onBackPressed() {
    	// Only the main scene passes Back to the system; elsewhere the running scene's children
    	// are removed and the main scene is run in its place.
    	if (mCurrentSceneId == SceneId.MAIN) {
    		super.onBackPressed();
    	} else {
    		if (CCDirector.sharedDirector().getRunningScene() != null) {
    			CCDirector.sharedDirector().getRunningScene().removeAllChildren(true);
    		}
    		CCDirector.sharedDirector().runWithScene(MainLayer.scene());
    	}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAPTURE_IMAGE_THUMBNAIL_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				File imgFile;
				if (bitmap != null) {
					bitmap.recycle();
				}
				// The camera result is read from this fixed path on external storage, not from the
				// returned intent.
				imgFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Puzzle/image.jpg");
				// Downsampled to fit roughly 1000 by 700; a null result means the file could not
				// be decoded, and the game returns to the main scene.
				Bitmap b = MainActivity.decodeSampledBitmapFromFile(imgFile.getAbsolutePath(), 1000, 700);
				if (b == null) {
					if (CCDirector.sharedDirector().getRunningScene() != null) {
						CCDirector.sharedDirector().getRunningScene().removeAllChildren(true);
					}
					CCDirector.sharedDirector().runWithScene(MainLayer.scene());
					return;
				} else {
					bitmap = b;
				}
				CCScene scene = PictureLayer.scene();
				MainActivity.setCurrentScene(scene);
				CCDirector.sharedDirector().replaceScene(scene);
			}
		}
		
		if (requestCode == GALLERY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				InputStream in;
				try {
					in = getContentResolver().openInputStream(data.getData());
					// Gallery images are decoded at full size from the content URI.
					Bitmap b = BitmapFactory.decodeStream(in);
					in.close();
					if (b == null) {
						if (CCDirector.sharedDirector().getRunningScene() != null) {
							CCDirector.sharedDirector().getRunningScene().removeAllChildren(true);
						}
						CCDirector.sharedDirector().runWithScene(MainLayer.scene());
						return;
					} else {
						bitmap = b;
					}
					CCScene scene = PictureLayer.scene();
					MainActivity.setCurrentScene(scene);
					CCDirector.sharedDirector().replaceScene(scene);
					in.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    public static Setting getSetting() {
        return mSetting;
    }

    public static void setSetting(Setting set) {
    	mSetting = set;
    }
    
    public static CCScene getCurrentScene() {
    	return mCurrentScene;
    }
    
    public static void setCurrentScene(CCScene scene) {
    	mCurrentScene = scene;
    }
    
    // Reads the image bounds first, then decodes it downsampled to roughly the requested size.
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first pass only fills outWidth and outHeight, so no pixels are allocated.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);

	    int height = options.outHeight;
	    int width = options.outWidth;
	    int inSampleSize = 1;

	    // RGB_565 stores 2 bytes per pixel, half of ARGB_8888.
	    options.inPreferredConfig = Bitmap.Config.RGB_565;

	    // The height ratio sets the factor first; the width check can then replace it. For
	    // 3000x2000 with 1000x700: round(2000/700)=3, width 3000/3=1000 is not over 1000, so 3
	    // stays.
	    if (height > reqHeight) {
	        inSampleSize = Math.round((float)height / (float)reqHeight);
	    }
	    int expectedWidth = width / inSampleSize;
	    // For 4000x1000 with 1000x700: round(1000/700)=1, then width 4000 exceeds 1000, so the
	    // factor becomes round(4000/1000)=4.
	    if (expectedWidth > reqWidth) {
	        inSampleSize = Math.round((float)width / (float)reqWidth);
	    }

	    options.inSampleSize = inSampleSize;

	    // The second pass decodes pixels at the chosen sample size; it returns null when the file
	    // cannot be decoded.
	    options.inJustDecodeBounds = false;

	    return BitmapFactory.decodeFile(path, options);
	}
	
}
