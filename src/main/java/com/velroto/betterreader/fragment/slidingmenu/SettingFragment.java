/*
 * Builds a reader-settings screen whose controls are loaded from, and written back to, two
 * per-user key/value tables: reader rows (spread mode, scroll mode, font size, column gap,
 * colours, brightness) and general property rows (bookshelf sort, folder order, bookshelf size,
 * screen-off time). onCreateView first loads both tables, seeding default rows when a query yields
 * null, and only then wires each widget, so every init step can read viewerSettings and the
 * property strings. Most reader widgets save on each change through their listeners. The bookshelf
 * sort and size choices are kept in fields and saved only when a dialog is confirmed. Restoring
 * defaults drives the widgets themselves, so the same listeners do the saving.
 */
package com.velroto.betterreader.fragment.slidingmenu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.SettingAboutActivity;
import com.velroto.betterreader.activity.UserBackActivity;
import com.velroto.betterreader.sqlite.BaseDao;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.PropertiesInfo;
import com.velroto.betterreader.sqlite.ReaderSettingsInfo;
import com.velroto.betterreader.ui.CustomProgressDialog;
import com.velroto.betterreader.utils.DataCleanManager;
import com.velroto.betterreader.utils.FileUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.readium.sdk.android.launcher.model.ViewerSettings;
import org.readium.sdk.android.launcher.model.ViewerSettings.ScrollMode;
import org.readium.sdk.android.launcher.model.ViewerSettings.SyntheticSpreadMode;

public class SettingFragment extends Fragment {

	private View settingView;
	private ImageView iv_return;
	private PopupWindow Sortpop;
	private SeekBar sb_light,sb_font_size,sb_font_gap;
	private TextView tv_font_size,tv_font_gap;
	private RadioGroup radioGroup_spread,radioGroup_model,radioGroup_bg_color,radioGroup_font_color,radioGroup_screen;
	private BaseDao<ReaderSettingsInfo, Integer> mReaderSettingsInfoDao;
	private BaseDao<PropertiesInfo, Integer> propertiesInfoDao;
	/**
	 * Reader rows for the current user, filled by initReaderSettings and turned into
	 * viewerSettings by getSettings; a null list is what triggers default seeding.
	 */
	List<ReaderSettingsInfo> settings = null;
	/**
	 * Property rows for the current user; getProperties copies their values into the four string
	 * fields below.
	 */
	private List<PropertiesInfo> propertiesSettings;
	/**
	 * Snapshot built once at load, and again after a restore, that the init methods use to set the
	 * widgets; the save methods change only the database, never this object.
	 */
	private ViewerSettings viewerSettings;
	private LinearLayout ll_bookshelf_sort,ll_bookshelf_size,ll_clear_cache,ll_about,ll_back;
	private Button rebackAllSettings;
	/**
	 * In-memory copies of the property rows. The sort, folder and size values are rewritten by the
	 * dialog widgets and reach the database only on the confirming button. screenOffTime is
	 * written on every change of its radio group.
	 */
	String bookshelfSort = null;
	String isFolderFront = null;
	String bookshelfSize = null;
	String screenOffTime = null;
	// The wake locks the five- and fifteen-minute choices took, released on the next choice.
	private List<WakeLock> wakeLocks = new ArrayList<WakeLock>();

	private static final int SIZE_VIEW = 17;
	private static final int CLEAR_VIEW = 18;
	private static final int REBACK_VIEW = 19;
	private static final int SORT_VIEW = 20;
	/**
	 * Created lazily by startProgressDialog and set back to null on dismiss, so the next restore
	 * builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Latest restore task, kept so onDestroy can cancel it if it is still running.
	 */
	private ReStoreTask task;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		settingView = inflater.inflate(R.layout.fragment_setting, null);
		
		// Must run before every view init below, since they read viewerSettings and the property
		// strings that this step fills.
		initSettingDatas();
		
		initActionBarView();
		initFontView();
		initFourRadioButton();
		initLightView();
		

		initBookshelfSettingView();
		initSrceenOffTime();
		initClearCache();
		initAboutSetting();
		initUserBack();
		initRebackAllSettings();

		return settingView;
	}
	private void initSettingDatas() {
		// Both DAOs are keyed by Integer and filtered on the UserID column with
		// GlobalValues.UserName.
		mReaderSettingsInfoDao = new BaseDaoImpl<ReaderSettingsInfo, Integer>(getActivity(), ReaderSettingsInfo.class);
		propertiesInfoDao = new BaseDaoImpl<PropertiesInfo, Integer>(getActivity(), PropertiesInfo.class);
		initReaderSettings();
		initPropertiesSettings();
	}
	/**
	 * Loads the user's reader rows. When the query returns null (including after a caught
	 * SQLException), it inserts the missing defaults and calls itself again. The recursion ends
	 * once a non-null list comes back, and viewerSettings is then rebuilt from that list.
	 */
	private void initReaderSettings() {
		try {
			settings = mReaderSettingsInfoDao.query("UserID",GlobalValues.UserName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(settings==null){
			initReaderDatas();
			initReaderSettings();
		}
		// Runs in every call, including the outer call after the recursive one has returned, so
		// viewerSettings is rebuilt from the final list.
		viewerSettings  = getSettings();
	}
	/**
	 * Same load-or-seed-then-retry pattern as initReaderSettings, for the property table, ending
	 * in getProperties.
	 */
	private void initPropertiesSettings() {
		try {
			propertiesSettings = propertiesInfoDao.query("UserID",GlobalValues.UserName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(propertiesSettings==null){
			initPropertiesInfos();
			initPropertiesSettings();
		}
		getProperties();
	}
	/**
	 * Seeds the four property defaults: sort byJoin, folder-front false, size default, screen-off
	 * default. Each row is inserted only when no row with the same UserID and PropertyName exists,
	 * so running this again keeps the user's values.
	 */
	private void initPropertiesInfos() {
		//检测是否已存在，如果不存在则添加
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("UserID", GlobalValues.UserName);
		objectMap1.put("PropertyName", "bookshelfSort");
		PropertiesInfo setting1 = new PropertiesInfo();
		setting1.setUserID(GlobalValues.UserName+"");//设置UserID
		setting1.setPropertyName("bookshelfSort");
		setting1.setPropertyValue("byJoin");
		
		Map<String, Object> objectMap4 = new HashMap<String, Object>();
		objectMap4.put("UserID", GlobalValues.UserName);
		objectMap4.put("PropertyName", "isFolderFront");
		PropertiesInfo setting4 = new PropertiesInfo();
		setting4.setUserID(GlobalValues.UserName+"");//设置UserID
		setting4.setPropertyName("isFolderFront");
		setting4.setPropertyValue("false");
		
		Map<String, Object> objectMap2 = new HashMap<String, Object>();
		objectMap2.put("UserID", GlobalValues.UserName);
		objectMap2.put("PropertyName", "bookshelfSize");
		PropertiesInfo setting2 = new PropertiesInfo();
		setting2.setUserID(GlobalValues.UserName+"");//设置UserID
		setting2.setPropertyName("bookshelfSize");
		setting2.setPropertyValue("default");
		
		Map<String, Object> objectMap3 = new HashMap<String, Object>();
		objectMap3.put("UserID", GlobalValues.UserName);
		objectMap3.put("PropertyName", "screenOffTime");
		PropertiesInfo setting3 = new PropertiesInfo();
		setting3.setUserID(GlobalValues.UserName+"");//设置UserID
		setting3.setPropertyName("screenOffTime");
		setting3.setPropertyValue("default");
		
		try {
			
			// A row is saved only when its lookup comes back empty; one SQLException skips every
			// insert after it in this block.
			List<PropertiesInfo> tempInfo1 = propertiesInfoDao.query(objectMap1);
			if(tempInfo1.size()==0){
				propertiesInfoDao.save(setting1);
			}
			List<PropertiesInfo> tempInfo2 = propertiesInfoDao.query(objectMap2);
			if(tempInfo2.size()==0){
				propertiesInfoDao.save(setting2);
			}
			List<PropertiesInfo> tempInfo3 = propertiesInfoDao.query(objectMap3);
			if(tempInfo3.size()==0){
				propertiesInfoDao.save(setting3);
			}
			List<PropertiesInfo> tempInfo4 = propertiesInfoDao.query(objectMap4);
			if(tempInfo4.size()==0){
				propertiesInfoDao.save(setting4);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Any property name outside the four cases is ignored. A name with no row leaves its field
	 * null, which the dialog init methods check before switching on it.
	 */
	private void getProperties() {
		for (PropertiesInfo r : propertiesSettings) {
			String propertyName = r.getPropertyName();
			switch (propertyName) {
			case "isFolderFront":
				isFolderFront = r.getPropertyValue();
				break;
			case "bookshelfSize":
				bookshelfSize = r.getPropertyValue();
				break;
			case "bookshelfSort":
				bookshelfSort = r.getPropertyValue();
				break;
			case "screenOffTime":
				screenOffTime = r.getPropertyValue();
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Seeds seven reader defaults: spread AUTO, scroll AUTO, font size 100, column gap 20,
	 * background #FFFFFF, text #000000, brightness 150. As with the properties, a row is saved
	 * only when none matches its UserID and PropertyName. restoreAllSettings depends on this,
	 * because it calls the method without overwriting rows that already exist.
	 */
	private void initReaderDatas() {
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("UserID", GlobalValues.UserName);
		objectMap1.put("PropertyName", "syntheticSpreadMode");
		ReaderSettingsInfo setting1 = new ReaderSettingsInfo();
		setting1.setUserID(GlobalValues.UserName+"");//设置UserID
		setting1.setPropertyName("syntheticSpreadMode");
		// Enum choices are stored as these literal strings, which getSettings and the save methods
		// compare and write verbatim.
		setting1.setPropertyValue("ViewerSettings.SyntheticSpreadMode.AUTO");
		
		Map<String, Object> objectMap2 = new HashMap<String, Object>();
		objectMap2.put("UserID", GlobalValues.UserName);
		objectMap2.put("PropertyName", "scrollMode");
		ReaderSettingsInfo setting2 = new ReaderSettingsInfo();
		setting2.setUserID(GlobalValues.UserName+"");//设置UserID
		setting2.setPropertyName("scrollMode");
		setting2.setPropertyValue("ViewerSettings.ScrollMode.AUTO");
		
		Map<String, Object> objectMap3 = new HashMap<String, Object>();
		objectMap3.put("UserID", GlobalValues.UserName);
		objectMap3.put("PropertyName", "fontSize");
		ReaderSettingsInfo setting3 = new ReaderSettingsInfo();
		setting3.setUserID(GlobalValues.UserName+"");//设置UserID
		setting3.setPropertyName("fontSize");
		setting3.setPropertyValue("100");
		
		Map<String, Object> objectMap4 = new HashMap<String, Object>();
		objectMap4.put("UserID", GlobalValues.UserName);
		objectMap4.put("PropertyName", "columnGap");
		ReaderSettingsInfo setting4 = new ReaderSettingsInfo();
		setting4.setUserID(GlobalValues.UserName+"");//设置UserID
		setting4.setPropertyName("columnGap");
		setting4.setPropertyValue("20");
		
		Map<String, Object> objectMap5 = new HashMap<String, Object>();
		objectMap5.put("UserID", GlobalValues.UserName);
		objectMap5.put("PropertyName", "bckColor");
		ReaderSettingsInfo setting5 = new ReaderSettingsInfo();
		setting5.setUserID(GlobalValues.UserName+"");//设置UserID
		setting5.setPropertyName("bckColor");
		setting5.setPropertyValue("#FFFFFF");
		
		Map<String, Object> objectMap6 = new HashMap<String, Object>();
		objectMap6.put("UserID", GlobalValues.UserName);
		objectMap6.put("PropertyName", "foreColor");
		ReaderSettingsInfo setting6 = new ReaderSettingsInfo();
		setting6.setUserID(GlobalValues.UserName+"");//设置UserID
		setting6.setPropertyName("foreColor");
		setting6.setPropertyValue("#000000");
		
		Map<String, Object> objectMap7 = new HashMap<String, Object>();
		objectMap7.put("UserID", GlobalValues.UserName);
		objectMap7.put("PropertyName", "brightness");
		ReaderSettingsInfo setting7 = new ReaderSettingsInfo();
		setting7.setUserID(GlobalValues.UserName+"");//设置UserID
		setting7.setPropertyName("brightness");
		setting7.setPropertyValue("150");

		try {
			
			List<ReaderSettingsInfo> tempInfo1 = mReaderSettingsInfoDao.query(objectMap1);
			if(tempInfo1.size()==0){
				mReaderSettingsInfoDao.save(setting1);
			}
			List<ReaderSettingsInfo> tempInfo2 = mReaderSettingsInfoDao.query(objectMap2);
			if(tempInfo2.size()==0){
				mReaderSettingsInfoDao.save(setting2);
			}
			List<ReaderSettingsInfo> tempInfo3 = mReaderSettingsInfoDao.query(objectMap3);
			if(tempInfo3.size()==0){
				mReaderSettingsInfoDao.save(setting3);
			}
			List<ReaderSettingsInfo> tempInfo4 = mReaderSettingsInfoDao.query(objectMap4);
			if(tempInfo4.size()==0){
				mReaderSettingsInfoDao.save(setting4);
			}
			List<ReaderSettingsInfo> tempInfo5 = mReaderSettingsInfoDao.query(objectMap5);
			if(tempInfo5.size()==0){
				mReaderSettingsInfoDao.save(setting5);
			}
			List<ReaderSettingsInfo> tempInfo6 = mReaderSettingsInfoDao.query(objectMap6);
			if(tempInfo6.size()==0){
				mReaderSettingsInfoDao.save(setting6);
			}
			List<ReaderSettingsInfo> tempInfo7 = mReaderSettingsInfoDao.query(objectMap7);
			if(tempInfo7.size()==0){
				mReaderSettingsInfoDao.save(setting7);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Folds the name/value rows into one ViewerSettings object. Numeric rows go through
	 * Integer.parseInt, so a non-numeric stored value throws NumberFormatException here. The
	 * spread and scroll rows must be present, because equals is called on their values directly.
	 */
	private ViewerSettings getSettings() {

		ViewerSettings.SyntheticSpreadMode ssm;
		ViewerSettings.ScrollMode sm;
		int fontSize = 0;
		int columnGap = 0;
		String bckColor = null;
		String foreColor = null;
		int brightness = 0;
		String syntheticSpreadMode = null;
		String scrollMode = null;
		
		for (ReaderSettingsInfo r : settings) {
			String propertyName = r.getPropertyName();
			switch (propertyName) {
			case "syntheticSpreadMode":
				syntheticSpreadMode = r.getPropertyValue();
				break;
			case "scrollMode":
				scrollMode = r.getPropertyValue();
				break;
			case "fontSize":
				fontSize = Integer.parseInt(r.getPropertyValue());
				break;
			case "columnGap":
				columnGap = Integer.parseInt(r.getPropertyValue());
				break;
			case "bckColor":
				bckColor = r.getPropertyValue();
				break;
			case "foreColor":
				foreColor = r.getPropertyValue();
				break;
			case "brightness":
				brightness = Integer.parseInt(r.getPropertyValue());
				break;
			default:
				break;

			}
		}
		
		// Only the exact AUTO and DOUBLE strings are matched. Any other text, such as
		// "ViewerSettings.SyntheticSpreadMode.SINGLE", takes the else branch and becomes SINGLE.
		if (syntheticSpreadMode
				.equals("ViewerSettings.SyntheticSpreadMode.AUTO")) {
			ssm = ViewerSettings.SyntheticSpreadMode.AUTO;
		} else if (syntheticSpreadMode
				.equals("ViewerSettings.SyntheticSpreadMode.DOUBLE")) {
			ssm = ViewerSettings.SyntheticSpreadMode.DOUBLE;
		} else {
			ssm = ViewerSettings.SyntheticSpreadMode.SINGLE;
		}

		// Likewise, any text other than the AUTO and DOCUMENT strings becomes CONTINUOUS.
		if (scrollMode.equals("ViewerSettings.ScrollMode.AUTO")) {
			sm = ViewerSettings.ScrollMode.AUTO;
		} else if (scrollMode.equals("ViewerSettings.ScrollMode.DOCUMENT")) {
			sm = ViewerSettings.ScrollMode.DOCUMENT;
		} else {
			sm = ViewerSettings.ScrollMode.CONTINUOUS;
		}

		
		// A numeric row that is missing stays at its local default of 0, and a missing colour
		// stays null.
		return new ViewerSettings(ssm, sm, fontSize,
				columnGap, bckColor, foreColor, brightness);

	}

	private void initActionBarView() {

		iv_return = (ImageView) settingView.findViewById(R.id.iv_setting_return);
		setOnReturnListener();
	}

	private void setOnReturnListener() {
		
		//实现点击功能
		iv_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Closes the hosting activity rather than popping the fragment.
				getActivity().finish();
				
			}
		});
	}
	
	private void initFontView() {

		sb_font_size = (SeekBar) settingView.findViewById(R.id.sb_font_size);
		tv_font_size =(TextView) settingView.findViewById(R.id.tv_sb_size);
		
		sb_font_gap = (SeekBar) settingView.findViewById(R.id.sb_font_gap);
		tv_font_gap =(TextView) settingView.findViewById(R.id.tv_sb_gap);
		
		//字体大小--------------------------------------------------------------------------------
		initFontSize();
		initFontSizeListener();
		
		//文字间距--------------------
		initColumnGap();
		setOnColumnGapListener();
		
	}
	/**
	 * The listener is installed after initColumnGap, so setting the stored value on open does not
	 * write it back. Later setProgress calls, such as the one in restoreAllSettings, do write.
	 */
	private void setOnColumnGapListener() {
		//滚动条
					sb_font_gap.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						
						}
						
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							
						}
						
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {
							
							// Fires for user drags and for programmatic setProgress alike, so
							// every change of value is saved at once with no confirm step.
							tv_font_gap.setText(progress+"");
							saveColumnGap(progress);
							
						}
					});
		
	}
	/**
	 * Writes the gap as a decimal string into the columnGap row, matched by UserID and
	 * PropertyName; for progress 32 the stored value is "32".
	 */
	protected void saveColumnGap(int progress) {

		Map<String, Object> objectMap = new HashMap<String, Object>();
		objectMap.put("UserID", GlobalValues.UserName);
		objectMap.put("PropertyName", "columnGap");
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("PropertyValue", Integer.toString(progress));
		try {
			mReaderSettingsInfoDao.updateSomeColumnsOfARow(objectMap , objectMap1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Seeds both the bar and its label from the snapshot, e.g. a stored gap of 20 shows "20".
	 */
	private void initColumnGap() {
		int columnGap = viewerSettings.getColumnGap();
		sb_font_gap.setProgress(columnGap);
		tv_font_gap.setText(columnGap+"");
	}
	private void initFontSizeListener() {
		//滚动条
		sb_font_size.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// The label shows the progress as a percentage, e.g. 120 gives "120%". The saved
				// value is the bare number.
				tv_font_size.setText(progress+"%");
				saveFontSize(progress);
				
			}
		});
	}

	/**
	 * Same update pattern as saveColumnGap, on the fontSize row.
	 */
	protected void saveFontSize(int progress) {
		
		Map<String, Object> objectMap = new HashMap<String, Object>();
		objectMap.put("UserID", GlobalValues.UserName);
		objectMap.put("PropertyName", "fontSize");
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("PropertyValue", Integer.toString(progress));
		try {
			mReaderSettingsInfoDao.updateSomeColumnsOfARow(objectMap , objectMap1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	private void initFontSize() {
		
		int fontSize = viewerSettings.getFontSize();
		
		sb_font_size.setProgress(fontSize);
		tv_font_size.setText(fontSize+"%");
	}
	
	/**
	 * Each of the four groups is checked from the snapshot before its listener is attached, so
	 * opening the screen writes nothing back.
	 */
	private void initFourRadioButton() {

		radioGroup_spread = (RadioGroup) settingView.findViewById(R.id.radiogroup1);
		radioGroup_model = (RadioGroup) settingView.findViewById(R.id.radiogroup1_model);
		radioGroup_bg_color = (RadioGroup) settingView.findViewById(R.id.radiogroup1_bg);
		radioGroup_font_color = (RadioGroup) settingView.findViewById(R.id.radiogroup1_font);

		//页面布局
		initSyntheticSpreadMode(radioGroup_spread);
		
		setOnSyntheticSpreadModeListener(radioGroup_spread);
		//排版方式
		initScrollMode(radioGroup_model);
		setOnScrollModeListener(radioGroup_model);
		//背景色
		initBackgroundColor(radioGroup_bg_color);
		setOnBackgroundColorListener(radioGroup_bg_color);
		//字体颜色
		initFontColor(radioGroup_font_color);
		setOnFontColorListener(radioGroup_font_color);
	}
	
	private void setOnSyntheticSpreadModeListener(RadioGroup radioGroup_spread) {

		radioGroup_spread.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				saveSyntheticSpreadMode(checkedId);
				
			}
		});
		
	}

	/**
	 * Maps the checked radio id to the stored enum string. An id outside the three cases leaves
	 * the value null, and that null is still written.
	 */
	protected void saveSyntheticSpreadMode(int checkedId) {
		String syntheticSpreadMode = null;
		switch (checkedId) {

		case R.id.radiobutton1:
			// These strings must match the literals that getSettings compares against, or the mode
			// read back falls into its else branch.
			syntheticSpreadMode = "ViewerSettings.SyntheticSpreadMode.AUTO";
			break;

		case R.id.radiobutton2:
			syntheticSpreadMode = "ViewerSettings.SyntheticSpreadMode.SINGLE";
			break;
		case R.id.radiobutton3:
			syntheticSpreadMode = "ViewerSettings.SyntheticSpreadMode.DOUBLE";
			break;
		}
		
		Map<String, Object> objectMap = new HashMap<String, Object>();
		objectMap.put("UserID", GlobalValues.UserName);
		objectMap.put("PropertyName", "syntheticSpreadMode");
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("PropertyValue", syntheticSpreadMode);
		try {
			mReaderSettingsInfoDao.updateSomeColumnsOfARow(objectMap , objectMap1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the button that matches the stored spread mode: AUTO is button 1, SINGLE button 2,
	 * DOUBLE button 3.
	 */
	private void initSyntheticSpreadMode(RadioGroup radioGroup_spread) {
		SyntheticSpreadMode syntheticSpreadMode = viewerSettings.getSyntheticSpreadMode();
		switch (syntheticSpreadMode) {

		case AUTO:
			radioGroup_spread.check(R.id.radiobutton1);
			break;
		case DOUBLE:
			radioGroup_spread.check(R.id.radiobutton3);
			break;
		case SINGLE:
			radioGroup_spread.check(R.id.radiobutton2);
			break;

		default:
			break;
		}
		
	}
	private void setOnScrollModeListener(RadioGroup radioGroup_model) {
		radioGroup_model.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				saveScrollMode(checkedId);
				
			}


		});
		
	}

	/**
	 * Same pattern as saveSyntheticSpreadMode for the scroll row: buttons 1, 2 and 3 store AUTO,
	 * DOCUMENT and CONTINUOUS.
	 */
	protected void saveScrollMode(int checkedId) {
		String scrollMode = null;
		switch (checkedId) {

		case R.id.radiobutton1_model:
			scrollMode = "ViewerSettings.ScrollMode.AUTO";
			break;

		case R.id.radiobutton2_model:
			scrollMode = "ViewerSettings.ScrollMode.DOCUMENT";
			break;
		case R.id.radiobutton3_model:
			scrollMode = "ViewerSettings.ScrollMode.CONTINUOUS";
			break;
		}
		
		Map<String, Object> objectMap = new HashMap<String, Object>();
		objectMap.put("UserID", GlobalValues.UserName);
		objectMap.put("PropertyName", "scrollMode");
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("PropertyValue", scrollMode);
		try {
			mReaderSettingsInfoDao.updateSomeColumnsOfARow(objectMap , objectMap1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Reverse mapping of saveScrollMode, from the snapshot's enum to the matching button.
	 */
	private void initScrollMode(RadioGroup radioGroup_spread) {
		ScrollMode scrollMode = viewerSettings.getScrollMode();
		switch (scrollMode) {

		case AUTO:
			radioGroup_spread.check(R.id.radiobutton1_model);
			break;
		case DOCUMENT:
			radioGroup_spread.check(R.id.radiobutton2_model);
			break;
		case CONTINUOUS:
			radioGroup_spread.check(R.id.radiobutton3_model);
			break;

		default:
			break;
		}
		
	}

	private void setOnBackgroundColorListener(RadioGroup radioGroup_bg_color) {
		radioGroup_bg_color.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				saveBackgroundColor(checkedId);
				
			}

		});
		
	}

	/**
	 * Stores one of three fixed hex colours. initBackgroundColor matches these exact strings, so a
	 * new colour needs a case in both methods.
	 */
	protected void saveBackgroundColor(int checkedId) {
		String bgColor = null;
		switch (checkedId) {

		case R.id.radiobutton1_bg:
			bgColor = "#FFFFFF";
			break;

		case R.id.radiobutton2_bg:
			bgColor = "#D3D3D3";
			break;
		case R.id.radiobutton3_bg:
			bgColor = "#C7EDCC";
			break;
		}
		
		Map<String, Object> objectMap = new HashMap<String, Object>();
		objectMap.put("UserID", GlobalValues.UserName);
		objectMap.put("PropertyName", "bckColor");
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("PropertyValue", bgColor);
		try {
			mReaderSettingsInfoDao.updateSomeColumnsOfARow(objectMap , objectMap1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Matching is by exact string, so a stored colour outside these three, or written in
	 * lowercase, leaves no button checked.
	 */
	private void initBackgroundColor(RadioGroup radioGroup_spread) {
		String bckColor = viewerSettings.getBckColor();
		switch (bckColor) {

		case "#FFFFFF":
			radioGroup_spread.check(R.id.radiobutton1_bg);
			break;
		case "#C7EDCC":
			radioGroup_spread.check(R.id.radiobutton3_bg);
			break;
		case "#D3D3D3":
			radioGroup_spread.check(R.id.radiobutton2_bg);
			break;

		default:
			break;
		}
		
	}

	private void setOnFontColorListener(RadioGroup radioGroup_font_color) {
		radioGroup_font_color.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				saveFontColor(checkedId);
				
			}

		});
		
	}

	/**
	 * Text colour uses the same scheme as saveBackgroundColor, with its own three fixed values.
	 */
	protected void saveFontColor(int checkedId) {
		String fontColor = null;
		switch (checkedId) {

		case R.id.radiobutton1_font:
			fontColor = "#000000";
			break;

		case R.id.radiobutton2_font:
			fontColor = "#FFB6C1";
			break;
		case R.id.radiobutton3_font:
			fontColor = "#B22222";
			break;
		}
		
		Map<String, Object> objectMap = new HashMap<String, Object>();
		objectMap.put("UserID", GlobalValues.UserName);
		objectMap.put("PropertyName", "foreColor");
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("PropertyValue", fontColor);
		try {
			mReaderSettingsInfoDao.updateSomeColumnsOfARow(objectMap , objectMap1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Exact-string reverse mapping of saveFontColor; any other stored value checks nothing.
	 */
	private void initFontColor(RadioGroup radioGroup_spread) {
		String foreColor = viewerSettings.getForeColor();
		switch (foreColor) {

		case "#000000":
			radioGroup_spread.check(R.id.radiobutton1_font);
			break;
		case "#FFB6C1":
			radioGroup_spread.check(R.id.radiobutton2_font);
			break;
		case "#B22222":
			radioGroup_spread.check(R.id.radiobutton3_font);
			break;

		default:
			break;
		}
		
	}

	/**
	 * The stored brightness is set on the bar before the listener exists, so opening the screen
	 * neither saves it nor changes the window brightness.
	 */
	private void initLightView() {
		
		sb_light = (SeekBar) settingView.findViewById(R.id.sb_light);
		
		initBrightSetting();
		//滚动条
		setOnSeekBarListener();
	}

	private void setOnSeekBarListener() {
		
		sb_light.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				//设置亮度
				Window window = getActivity().getWindow();
				LayoutParams lp = window.getAttributes();
				int light = seekBar.getProgress();

				// BRIGHTNESS_OVERRIDE_NONE means the window follows the system brightness.
				if (light == -1) {
					lp.screenBrightness = LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

				} else {

					// Progress 0 is raised to 1 so the window is never set fully dark. For
					// example, 150 gives 150/255 ≈ 0.59 and 0 gives 1/255 ≈ 0.004.
					lp.screenBrightness = (light <= 0 ? 1 : light) / 255.0f;
					
				}

				// The new brightness applies only to this activity's window, and it is applied
				// before the value is saved.
				window.setAttributes(lp);
				//亮度保存
				saveBrightness(light);
			}
		});
		
	}

	/**
	 * Unlike the other reader saves, the value goes in as an Integer rather than a string;
	 * getSettings later parses whatever text the row holds.
	 */
	protected void saveBrightness(int light) {
		
		Map<String, Object> objectMap = new HashMap<String, Object>();
		objectMap.put("UserID", GlobalValues.UserName);
		objectMap.put("PropertyName", "brightness");
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("PropertyValue", light);
		try {
			mReaderSettingsInfoDao.updateSomeColumnsOfARow(objectMap , objectMap1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void initBrightSetting() {
		int brightness = viewerSettings.getBrightness();
		// Only the bar is set here; the window keeps its current brightness until the bar next
		// changes.
		sb_light.setProgress(brightness);
	}
	private void initBookshelfSettingView() {

		ll_bookshelf_sort = (LinearLayout) settingView.findViewById(R.id.setting_store_sort);
		ll_bookshelf_size = (LinearLayout) settingView.findViewById(R.id.setting_store_size);
		
		setOnBookshelfSortListener();

		setOnBookshelfSizeListener();
		
	}

	private void setOnBookshelfSizeListener() {

		ll_bookshelf_size.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialogOfBookSize();
			}
		});
	}
	
	/**
	 * Dialog for choosing the bookshelf cover size. The radio group only updates the bookshelfSize
	 * field. The confirm button applies that value to GlobalConstants.Column_Size and saves it.
	 * Cancel just dismisses, so the field keeps whatever the group last set, without Column_Size
	 * or the database changing.
	 */
	private void dialogOfBookSize() {

		View sizeView = View.inflate(getActivity(), R.layout.popwin_booksize, null);
		
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setView(sizeView)
				.setTitle("书架大小")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Column_Size is set first, then the same bookshelfSize value is
						// persisted.
						changeBookCoverSize();
						updateBookshelfSize();
						
					}


				})
		.create();
		
		dialog.show();
		RadioGroup radioGroup_size = (RadioGroup) sizeView.findViewById(R.id.size_radioGroup);
		
		// The listener is attached before the stored size is checked, so that check only writes
		// the current value back into the field.
		setOnCoverSizeListener(radioGroup_size);
		initCoverSizeButton(radioGroup_size);
	}
	
	/**
	 * Does the same apply-and-save as the size dialog's confirm button, for a plain Button.
	 */
	private void setOnSizeOkListener(Button okBtn) {
		okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				changeBookCoverSize();
				updateBookshelfSize();
			}

		});
	}

	/**
	 * Turns the chosen size into a column count: BigCover gives 3, default gives 5, littleCover
	 * gives 6. Any other value leaves Column_Size unchanged.
	 */
	protected void changeBookCoverSize() {

		switch (bookshelfSize) {
		case "BigCover":
			GlobalConstants.Column_Size = 3;
			break;
		case "littleCover":
			GlobalConstants.Column_Size = 6;
			break;
		case "default":
			GlobalConstants.Column_Size = 5;
			break;

		default:
			break;
		}

	}

	/**
	 * Persists the in-memory bookshelfSize into the property table, matched by UserID and
	 * PropertyName.
	 */
	protected void updateBookshelfSize() {
		
		Map<String, Object> objectMap = new HashMap<String, Object>();
		objectMap.put("UserID", GlobalValues.UserName);
		objectMap.put("PropertyName", "bookshelfSize");
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("PropertyValue", bookshelfSize);
		try {
			propertiesInfoDao.updateSomeColumnsOfARow(objectMap, objectMap1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no bookshelfSize row was loaded, leaving whatever the layout checks by
	 * default.
	 */
	private void initCoverSizeButton(RadioGroup radioGroup_size) {

		if(bookshelfSize!=null){
			
			switch (bookshelfSize) {

			case "BigCover":
				radioGroup_size.check(R.id.rb_big_cover);
				break;
			case "littleCover":
				radioGroup_size.check(R.id.rb_little_cover);
				break;
			case "default":
				radioGroup_size.check(R.id.rb_default_cover);
				break;

			default:
				break;
			}
		}
	
	}

	private void setOnCoverSizeListener(RadioGroup radioGroup_size) {


		radioGroup_size.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				checkedCoverSizeButton(checkedId);
				
			}

		});
		
	}

	/**
	 * Only records the choice. Nothing is applied or saved until the dialog's confirm button runs.
	 */
	protected void checkedCoverSizeButton(int checkedId) {

		switch (checkedId) {

		case R.id.rb_little_cover:
			bookshelfSize = "littleCover";
			break;
		case R.id.rb_default_cover:
			bookshelfSize = "default";
			break;
		case R.id.rb_big_cover:
			bookshelfSize = "BigCover";
			break;
		}
		
	}
	private void setOnBookshelfSortListener() {
		
		ll_bookshelf_sort.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				popWinOfSorting();
				
			}
		});
	}

	/**
	 * Full-window popup for bookshelf sorting and folder order. The radio group and checkbox only
	 * change the bookshelfSort and isFolderFront fields. OK saves both and dismisses, while Cancel
	 * dismisses without saving but leaves the fields as edited.
	 */
	protected void popWinOfSorting() {

		View sortView = View.inflate(getActivity(), R.layout.sort_popwindow_of_bookshelf, null);
		// MATCH_PARENT for both sizes, so the popup covers the window.
		Sortpop = new PopupWindow(sortView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Sortpop.setFocusable(true);
		Sortpop.setOutsideTouchable(false);// 点击外部是否消失
		Sortpop.setBackgroundDrawable(new BitmapDrawable());
		Sortpop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 虚拟键盘不遮盖
		// Shown against its own inflated view, anchored at the bottom-left with no offset.
		Sortpop.showAtLocation(sortView, Gravity.BOTTOM|Gravity.LEFT, 0, 0);
		
		RadioGroup radioGroup_sort = (RadioGroup) sortView.findViewById(R.id.sort_radioGroup);
		// As in the size dialog, the listener comes before the stored choice is checked, so the
		// check just rewrites the same value into bookshelfSort.
		setOnSortListener(radioGroup_sort);
		initSortButton(radioGroup_sort);
		
		CheckBox cb_folder =(CheckBox) sortView.findViewById(R.id.sort_checkbox);
		initIsFolderFront(cb_folder);
		setOnCheckedBoxListener(cb_folder);
		
		Button cancelBtn = (Button) sortView.findViewById(R.id.sort_cancel);
		setOnCancelListener(cancelBtn);
		
		Button okBtn = (Button) sortView.findViewById(R.id.sort_ok);
		setOnOkListener(okBtn);
	}
	
	/**
	 * Only the exact string "false" unchecks the box; any other non-null value checks it.
	 */
	private void initIsFolderFront(CheckBox cb_folder) {
		
		if (isFolderFront != null) {

			if ("false".equals(isFolderFront)) {
				cb_folder.setChecked(false);
			} else {
				cb_folder.setChecked(true);
			}

		}
		
	}

	private void setOnCheckedBoxListener(CheckBox cb_folder) {
		cb_folder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// Stored as the text "true" or "false" to match the property row format.
				if (isChecked) {
					isFolderFront = "true";
				} else {
					isFolderFront = "false";
				}
				
			}
		});
		
	}


	/**
	 * Maps the stored sort key to its button: byJoin is start time, byReadingTime is read time,
	 * byBookName is title.
	 */
	private void initSortButton(RadioGroup radioGroup_sort) {
		

		if (bookshelfSort != null) {

			switch (bookshelfSort) {
			case "byJoin":
				radioGroup_sort.check(R.id.radioStartTime);
				break;
			case "byReadingTime":
				radioGroup_sort.check(R.id.radioReadTime);
				break;
			case "byBookName":
				radioGroup_sort.check(R.id.radioTitle);
				break;
			default:
				break;
			}
		}
		
	}
	private void setOnSortListener(RadioGroup radioGroup_sort) {
		
		radioGroup_sort.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checkedButton(checkedId);
				
			}

		});
	}

	/**
	 * Reverse of initSortButton. An unknown id leaves bookshelfSort unchanged.
	 */
	protected void checkedButton(int checkedId) {

		switch (checkedId) {

		case R.id.radioTitle:
			bookshelfSort = "byBookName";
			break;
		case R.id.radioStartTime:
			bookshelfSort = "byJoin";
			break;
		case R.id.radioReadTime:
			bookshelfSort = "byReadingTime";
			break;

		}
	}

	protected void saveSort() {
		
		Map<String, Object> objectMap = new HashMap<String, Object>();
		objectMap.put("UserID", GlobalValues.UserName);
		objectMap.put("PropertyName", "bookshelfSort");
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("PropertyValue", bookshelfSort);
		try {
			propertiesInfoDao.updateSomeColumnsOfARow(objectMap, objectMap1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void setOnOkListener(Button okBtn) {

		okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Both fields are written before the popup closes. A failure in either save is
				// only printed, and the popup still dismisses.
				saveSort();
				saveIsFolderFront();
				
				Toast.makeText(getActivity(), "ok", Toast.LENGTH_SHORT).show();
				Sortpop.dismiss();
				
			}
		});
	}
	
	protected void saveIsFolderFront() {
		
		Map<String, Object> objectMap = new HashMap<String, Object>();
		objectMap.put("UserID", GlobalValues.UserName);
		objectMap.put("PropertyName", "isFolderFront");
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("PropertyValue", isFolderFront);
		try {
			propertiesInfoDao.updateSomeColumnsOfARow(objectMap, objectMap1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
	}
	
	private void setOnCancelListener(Button cancelBtn) {

		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel writes nothing to the database.
				Toast.makeText(getActivity(), "cancel", Toast.LENGTH_SHORT).show();
				Sortpop.dismiss();
			}
		});
	}
	
	/**
	 * The listener is attached first and the stored choice checked second. When that check changes
	 * the checked button, setScreenOffTime runs, re-applying keep-on or taking a fresh wake lock
	 * with a new timer, and the same value is written back to the database.
	 */
	private void initSrceenOffTime() {
		
		radioGroup_screen = (RadioGroup) settingView.findViewById(R.id.radiogroup1_screen);
		initCheckedButton(radioGroup_screen);
		
		setOnCheckedButtonListener(radioGroup_screen);
	}
	
	/**
	 * Checks the button for the stored screen-off choice: always is button 4, fifteen button 3,
	 * five button 2, default button 1.
	 */
	private void setOnCheckedButtonListener(RadioGroup radioGroup_screen) {

		if (screenOffTime != null) {

			switch (screenOffTime) {

			case  "always":
				radioGroup_screen.check(R.id.radiobutton4_screen);
				break;
			case "fifteen":
				radioGroup_screen.check(R.id.radiobutton3_screen);
				break;
			case "five":
				radioGroup_screen.check(R.id.radiobutton2_screen);
				break;
			case "default":
				radioGroup_screen.check(R.id.radiobutton1_screen);
				break;
			}
		}
	}
	/**
	 * On every change, the field is set first and then saved, so the update always writes the
	 * newly chosen value.
	 */
	private void initCheckedButton(RadioGroup radioGroup_screen) {
		
		radioGroup_screen.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				setScreenOffTime(checkedId);
				
				updateScreenOffTime();
				
			}

		});
	}
	
	protected void updateScreenOffTime() {

		Map<String, Object> objectMap = new HashMap<String, Object>();
		objectMap.put("UserID", GlobalValues.UserName);
		objectMap.put("PropertyName", "screenOffTime");
		
		Map<String, Object> objectMap1 = new HashMap<String, Object>();
		objectMap1.put("PropertyValue", screenOffTime);
		try {
			propertiesInfoDao.updateSomeColumnsOfARow(objectMap, objectMap1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a screen-off choice to the current activity and records it in screenOffTime. The
	 * "default" button only undoes the previous choice, returning control to the system timeout.
	 */
	protected void setScreenOffTime(int checkedId) {
		// Each choice first undoes the previous one: the keep-screen-on flag and held wake locks.
		getActivity().getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Each lock is checked before release, since its own timer may already have released it.
		for (WakeLock lock : wakeLocks) if (lock.isHeld()) lock.release();
		wakeLocks.clear();
		
		switch (checkedId) {

		case  R.id.radiobutton4_screen:
			screenOffTime = "always";
			setScreenOnAlways();
			break;
		case  R.id.radiobutton3_screen:
			screenOffTime = "fifteen";
			setScreenOffForFifteenMinutes();
			break;
		case  R.id.radiobutton2_screen:
			screenOffTime = "five";
			setScreenOffForFiveMinutes();
			break;
		case  R.id.radiobutton1_screen:
			screenOffTime = "default";
			break;
		}
		
	}

	/**
	 * While held, a SCREEN_DIM_WAKE_LOCK keeps the screen on, at least dimmed. The posted runnable
	 * lets it go after 15*60*1000 = 900000 ms, unless a later choice releases it sooner.
	 */
	private void setScreenOffForFifteenMinutes() {
		PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		final WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG"); 
		wakeLock.acquire();
		wakeLocks.add(wakeLock);
		BaseApplication.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The isHeld guard avoids releasing a lock that setScreenOffTime already released
				// on a newer choice.
				if (wakeLock.isHeld()) wakeLock.release();
			}
		}, 15*60*1000);
	}
	/**
	 * Same as the fifteen-minute variant, with a timer of 5*60*1000 = 300000 ms.
	 */
	private void setScreenOffForFiveMinutes() {

		PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		final WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG"); 
		wakeLock.acquire();
		wakeLocks.add(wakeLock);
		BaseApplication.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (wakeLock.isHeld()) wakeLock.release();
			}
		}, 5*60*1000);
	}
	/**
	 * Keeps the screen on through the window flag for as long as this activity's window is shown,
	 * with no timer; setScreenOffTime clears the flag on the next choice.
	 */
	private void setScreenOnAlways() {
		getActivity().getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	}

	private void initClearCache() {
		
		ll_clear_cache = (LinearLayout) settingView.findViewById(R.id.setting_clear_cache);
		
		setOnClearCacheListener();
	}
	
	private void setOnClearCacheListener() {

		ll_clear_cache.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				popWinOfClearCache();
				
			}
		});
	}
	
	/**
	 * Shows the current cache size in a confirmation dialog; confirming deletes both the app's
	 * internal cache and the reader cache folder.
	 */
	protected void popWinOfClearCache() {
		
		View cacheView = View.inflate(getActivity(), R.layout.popwin_clear_cache, null);
		TextView tv_clearCache = (TextView) cacheView.findViewById(R.id.tv_clearCache);
		
		initCacheText(tv_clearCache);
		
		// The message computes the size again when the dialog is built, so it reflects the cache
		// at that moment.
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("清除阅读缓存")
				.setMessage("本地阅读缓存总数据大小："+getTotalCacheSize()+"。是否要立即清空？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearCache();
						dialog.dismiss();
					}


				})
		.create();
		
		dialog.show();
		
	}
	private void initCacheText(TextView tv_clearCache) {

		String totalCacheSize = getTotalCacheSize();
		tv_clearCache.setText("本地阅读缓存总数据大小："+totalCacheSize+"。是否要立即清空？");
	}
	/**
	 * Adds the reader cache folder size to the app's internal cache size and formats the total. If
	 * either step throws, the method returns null.
	 */
	private String getTotalCacheSize() {

		File cacheRoot = FileUtils.getCacheRoot();
		String TotalCacheSize = null;
		try {
			
			long folderSize = DataCleanManager.getFolderSize(cacheRoot);
			long internalCacheSize = DataCleanManager.getInternalCacheSize(getActivity());
			TotalCacheSize = DataCleanManager.getFormatSize(folderSize+internalCacheSize);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return TotalCacheSize;
	}
	/**
	 * The internal cache is cleared first, then the cache root returned by FileUtils is deleted.
	 */
	protected void clearCache() {
		
		DataCleanManager.clearInternalCache(getActivity());
		File cacheRoot = FileUtils.getCacheRoot();
		DataCleanManager.deleteFile(cacheRoot);
	}
	private void initAboutSetting() {
		
		ll_about = (LinearLayout) settingView.findViewById(R.id.setting_about);
		
		setOnClickListener();
	}
	
	private void setOnClickListener() {
		
		ll_about.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), SettingAboutActivity.class);
				startActivity(intent);
				
			}
		});
	}
	private void initUserBack() {

		ll_back = (LinearLayout) settingView.findViewById(R.id.setting_user_back);
		setOnUserBackListener();
	}
	
	private void setOnUserBackListener() {

		ll_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), UserBackActivity.class);
				startActivity(intent);
				
			}
		});
	}
	
	private void initRebackAllSettings() {
		
		rebackAllSettings = (Button) settingView.findViewById(R.id.btn_reback_all_settings);
		//监听
		setOnRebackAllSettingsListener();
	}
	private void setOnRebackAllSettingsListener() {
		
		rebackAllSettings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showBackAllSettingsDialog();
				
			}
		});
	}
	/**
	 * Confirmation before restoring every setting; cancel changes nothing.
	 */
	private void showBackAllSettingsDialog() {
		
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("将还原所有的设置")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						
						// The restore itself runs synchronously on the UI thread. The task that
						// follows only shows a progress dialog for about two seconds.
						restoreAllSettings();
						showProgressDialog();
					}


				})
		.create();
		
		dialog.show();

		
	}

	/**
	 * Does the same as the restore dialog's positive button, for a plain Button.
	 */
	private void setOnRestoreOkListener(Button okBtn) {
		
		okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				restoreAllSettings();
				showProgressDialog();
			}
		});
	}
	
	/**
	 * A new task is created for each restore, since an AsyncTask runs only once; the field keeps
	 * the latest one for onDestroy.
	 */
	protected void showProgressDialog() {
		task = new ReStoreTask();
		task.execute();
	}
	
	/**
	 * Timed progress indicator for a restore. onPreExecute shows the dialog, the background step
	 * sleeps two seconds, and either onPostExecute or onCancelled dismisses it.
	 */
	public class ReStoreTask extends AsyncTask<Integer, String, Integer>{

		@Override
		protected void onCancelled() {
			
			stopProgressDialog();
			super.onCancelled();
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				// The delay is the whole background step; an interrupt from cancel(true) ends it
				// early and is caught here.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The result is unused; onPostExecute only dismisses the dialog.
			return null;
		}

		@Override
		protected void onPreExecute() {
			
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(Integer result) {

			stopProgressDialog();
		}
	}
	
	/**
	 * Reuses the existing dialog if one is still open, otherwise creates it with the restoring
	 * message.
	 */
	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("正在还原设置中...");
		}

		progressDialog.show();
	}
	
	/**
	 * Safe to call repeatedly: after the first dismiss the field is null, so later calls do
	 * nothing.
	 */
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Resets every control to its default. Each check or setProgress that changes a value fires
	 * that control's listener, which saves it. The stored values become spread AUTO, scroll AUTO,
	 * #FFFFFF, #000000, font 120, gap 32, brightness 50 and screen-off default. initReaderDatas
	 * then inserts only missing rows, so these listener-written values are kept, and
	 * initReaderSettings rebuilds viewerSettings from them.
	 */
	protected void restoreAllSettings() {

		radioGroup_spread.check(R.id.radiobutton1);
		radioGroup_model.check(R.id.radiobutton1_model);
		radioGroup_bg_color.check(R.id.radiobutton1_bg);
		radioGroup_font_color.check(R.id.radiobutton1_font);
		// The restore value of 120 differs from the seeded default of 100, so the restore writes
		// 120.
		sb_font_size.setProgress(120);
		tv_font_size.setText("120%");
		sb_font_gap.setProgress(32);
		tv_font_gap.setText("32");
		// The brightness listener also applies this to the window: 50/255 ≈ 0.20.
		sb_light.setProgress(50);
		// This runs setScreenOffTime, which clears any keep-on flag and held wake locks before
		// saving "default".
		radioGroup_screen.check(R.id.radiobutton1_screen);
		initReaderDatas();
		initReaderSettings();
	}
	
	/**
	 * Dismisses any progress dialog before the fragment goes away, then cancels a restore task
	 * that is still running.
	 */
	@Override
	public void onDestroy() {
		
		stopProgressDialog();
		
		if (task != null && !task.isCancelled()){
			// cancel(true) interrupts the two-second sleep, and AsyncTask then calls onCancelled
			// instead of onPostExecute, which dismisses the dialog again harmlessly.
			task.cancel(true);
		}
		super.onDestroy();
	}

	

}
