/*
 * Holds four puzzle options in memory and writes each one to the private "puzzlescore" preferences
 * file whenever its setter is called. The constructor only opens that file, so getters return the
 * values passed in or last set, not what an earlier run stored.
 */
package com.galmevio.puzzlegame.utils;

import android.content.Context;
import android.content.SharedPreferences;

//拼图设定
public class Setting {

	private int puzzle;// 拼图大小
	private int themes; // 主题风格
	private boolean soundEffect; // 声音效果
	private boolean numberDisplay; // 数字显示开关
	private SharedPreferences mScorePreferences = null;

	/**
	 * Nothing is read back from preferences here.
	 */
	public Setting(Context context, int size, boolean isSound,boolean isNumberYes, int theme) {
		this.puzzle = size;
		this.themes = theme;
		this.soundEffect = isSound;
		this.numberDisplay = isNumberYes;
		// The Context must be non-null here, and this preferences handle is reused by every
		// setter.
		this.mScorePreferences = context.getSharedPreferences("puzzlescore", Context.MODE_PRIVATE);
	}

	public int getPuzzle() {
		return puzzle;
	}

	public void setPuzzle(int size) {
		this.puzzle = size;
		SharedPreferences.Editor edt = mScorePreferences.edit();
		edt.putInt("setting_size", size);
		// commit() writes synchronously on the calling thread and its boolean result is ignored;
		// each setter repeats this edit-put-commit pattern under its own key.
		edt.commit();
	}

	public int getThemes() {
		return themes;
	}

	public void setThemes(int theme) {
		this.themes = theme;
		SharedPreferences.Editor edt = mScorePreferences.edit();
		edt.putInt("setting_theme", theme);
		edt.commit();
	}

	public boolean isSoundEffect() {
		return soundEffect;
	}

	public void setSoundEffect(boolean soundEffect) {
		this.soundEffect = soundEffect;
		SharedPreferences.Editor edt = mScorePreferences.edit();
		edt.putBoolean("setting_sound", soundEffect);
		edt.commit();
	}

	public boolean isNumberDisplay() {
		return numberDisplay;
	}

	public void setNumberDisplay(boolean numberDisplay) {
		this.numberDisplay = numberDisplay;
		SharedPreferences.Editor edt = mScorePreferences.edit();
		edt.putBoolean("setting_number", numberDisplay);
		edt.commit();
	}

}
