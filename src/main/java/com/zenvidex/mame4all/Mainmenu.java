/*
 * Main menu screen: it sets up a fullscreen layout and a screen wake lock, starts unpacking the
 * bundled ROM archive in the background, opens Choose from the start button and passes the sound
 * toggle to Emulator. It also owns the saved coin balance and total score in SharedPreferences.
 * Other screens reach them through static methods that use the static mContext assigned in
 * onCreate, so until this screen has been created, reads return 0 and writes are skipped. The
 * dianjin switch is read from baseParams into a static flag that Choose uses. The lifecycle
 * methods pass each event on to SDK and hold the wake lock from onResume until onPause.
 */
package com.zenvidex.mame4all;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.peltatra.framework.BaseActivity;
import com.peltatra.framework.GameApplication;
import com.peltatra.framework.SDK;
import com.peltatra.framework.moreexchange.data.AppData;
import com.peltatra.framework.util.TextUtil;

import df4g5.ffr.gfr3ghnb.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Mainmenu extends BaseActivity{
    /**
     * Acquired in onResume and released in onPause, so the two calls must stay paired.
     */
    private PowerManager.WakeLock wl;
    
    /**
     * The static balance and score accessors depend on this being set; it keeps the latest created
     * menu screen.
     */
    static private Context mContext = null;
    private TextView coin;

    private LinearLayout miniLinearLayout;   
    private static boolean DianjinStatus;
    static private  String TAG = "Mainmenu";    
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, because the window refuses new features once content has
		// been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(  WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							   WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.menu);		
	
		// This must come before getBalance on the line that sets Utils.fBalance, or that call
		// would see a null context and load 0 instead of the stored balance.
		mContext = this;		
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);        
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
        
		initDianjinStatus();

		// Returns at once, because the unpacking runs on its own thread.
		copyFiles();
		
		
		ImageButton startbutton = (ImageButton) findViewById(R.id.startButton);
		startbutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent it = new Intent(Mainmenu.this, Choose.class);
				startActivity(it);
			}
		});	
			
		
		CheckBox menuSound = (CheckBox) findViewById(R.id.MenuSound);
		menuSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					Log.i(TAG, "isChecked == true");
				}else{
					Log.i(TAG, "isChecked == false");
				}
				Emulator.setSoundFlag(isChecked);
			}
		});
	
		coin = (TextView)findViewById(R.id.MenuCoinNum);
		// Loads the in-memory balance that Choose spends; on first run nothing is stored yet and
		// the value is Utils.INITCOIN.
		Utils.fBalance = getBalance();
		
		
		// Marks apps that are already installed, so the reward pass in Choose pays only for apps
		// installed later.
		initAppDataBinstalled();
        
        SDK.onCreate(this);
        SDK.showFullScreen(this);
	}
    
    /**
     * Returns true when romdir followed by "roms" holds at least one regular file whose path ends
     * in "zip". The match is case-sensitive and has no dot, so "a.zip" counts and "a.ZIP" does
     * not. romdir must end with a separator. A missing directory makes listFiles return null,
     * which gives false.
     */
    boolean bZipExsit(String romdir){
    	String Extension = "zip";
    	boolean bExsit = false;    	
        
        File f = new File(romdir + "roms" );
        File[] files = f.listFiles();
        if(files != null){
            int count = files.length;
            for(int i=0;i<count;i++){
            	f = files[i];            	   
            	if(f.isFile()){
            		if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension)){
            			bExsit = true;
            			break;
                    }
            		
            	}                
            }
        }else{
        	bExsit = false;
        }

    	return bExsit;
    }
    
    
    public void copyFiles(){
    	// Runs on a new thread, so the screen does not stall while large files are copied.
    	new Thread(new Runnable() { // 防止启动ANR
    		public void run() {
		        try {				
					String roms_dir;
			        try {
						roms_dir = Environment.getExternalStorageDirectory().getCanonicalPath() + "/" + getPackageName() + "/MAME4all/";
					} catch (IOException e) {
						e.printStackTrace();
						roms_dir = "/sdcard/sysmame/MAME4all/";
					}
					// The raw archive is unpacked only when bZipExsit finds a zip already in the
					// roms folder.
					if (Mainmenu.this.bZipExsit(roms_dir)){
				        // The extra separator gives a doubled slash, which java.io.File collapses
				        // into one.
				        File s = new File(roms_dir + File.separator + "saves/dont-delete-00001.bin");
						s.getParentFile().mkdirs();
						s.createNewFile();
					
						final int BUFFER = 48*1024;
						InputStream fis = Mainmenu.this.getResources().openRawResource(R.raw.roms);
						ZipInputStream zis = new ZipInputStream (new BufferedInputStream(fis));
						ZipEntry entry = null;
						// Each file entry overwrites any existing file of the same name, and each
						// directory entry is created if it is missing. A file entry whose parent
						// folder does not exist yet throws, and that stops the rest of the
						// extraction.
						while((entry = zis.getNextEntry()) != null) {
							if (!entry.isDirectory()) {
								int count;
								byte data[] = new byte[BUFFER];
								// write the files to the disk
								String destFN = roms_dir + File.separator + entry.getName();
								FileOutputStream fos = new FileOutputStream(destFN);
								BufferedOutputStream dest = new BufferedOutputStream(fos,BUFFER);
									// Reads in 48 KB chunks; read returns -1 at the end of the
									// current entry, not at the end of the whole archive.
									while ((count = zis.read(data, 0, BUFFER)) != -1) {
									   dest.write(data, 0, count);
									}
									//close the output streams
									dest.flush();
									dest.close();
								
							} else {
								File f = new File(roms_dir + File.separator + entry.getName());
								if(!f.exists()){
									f.mkdirs();
		                        }
							}
						}
						zis.close();
									
					}
				} catch (Exception e) {				
					e.printStackTrace();
				}
    		}
		}).start();
    }
    
// ***********INIdianjin() s*******//
    private void initDianjinStatus() {
		// Takes the "dianjin" value and compares it without regard to case: "ON" gives true and
		// "off" gives false. Any other value leaves the static flag as it was, and a missing key
		// or missing map gives false.
		if (baseParams != null) {
			String dianjin = baseParams.get("dianjin");// 获得数据
			if (dianjin != null) {
				if(dianjin.equalsIgnoreCase("on") == true){
					DianjinStatus = true; 
				}else if(dianjin.equalsIgnoreCase("off") == true){
					DianjinStatus = false;
				}else{
					// 不执行
				}
			}else{
				DianjinStatus = false;
			}
		}else{
			DianjinStatus = false;
		}
	}

    public static boolean GetDianjinStatus() {
		return DianjinStatus;
	}
// ***********INIdianjin() e*******//  
    
    public void onBackPressed()
    {
    	// super is not called, so pressing back does not finish the screen through the default
    	// path; what happens is left to the SDK calls.
    	SDK.exit(this);
    	SDK.init(this);     
    }
    
    protected void onDestroy() {
		String dianjin = baseParams.get("dianjin");// 获得数据
		if (dianjin != null && dianjin.equalsIgnoreCase("on") == true) {
		} 
		Log.i(TAG, "onDestroy");
		SDK.onDestroy(this);
    	super.onDestroy();
	}
	
	protected void onStop() {
		SDK.onStop(this);
		super.onStop();
	}
	
	protected void onStart() {
		SDK.onStart(this);
		super.onStart();
	}
	
	protected void onResume() {
		Log.i(TAG, "onResume");
		SDK.onResume(this);		
		super.onResume();
	   // Acquired on every resume to keep the screen from dimming; onPause releases it.
	   wl.acquire();

	    // The coin counter is made visible only when more-games data exists and is never hidden
	    // here, but its text is refreshed on every resume.
	    if (bHaveMoreData()){
	    	coin.setVisibility(View.VISIBLE);
	    }	    
	    // Shows the stored balance from preferences rather than Utils.fBalance, so changes that
	    // were saved by Choose appear here.
	    coin.setText(getResources().getString(R.string.coin_num) + getBalance());
	}
	
	protected void onPause() {
		Log.i(TAG, "onPause");
		wl.release();
		SDK.onPause(this);
		super.onPause();
	}
// ***********totalIntegration MGR() s*******//    
	// 判断显示不显示更多GAMES 
	public boolean bHaveMoreData() {		
		// Same test as Choose.bHaveMoreData: there must be app data, and json_url must be present
		// and must not contain "offmore".
		GameApplication app = (GameApplication) this.getApplication();
		if (app != null) {
			List<AppData> data = app.getDistinctAppDataList();
			
			Map<String, String> params = TextUtil.parseParams(
					MobclickAgent.getConfigParams(this, "base_params"));// 获得参数列表
			if (params != null) {
				String jsonFile = params.get("json_url");// 获得json文件名
				if (jsonFile != null && data != null && data.size() > 0 && jsonFile.contains("offmore") == false) {
					return true;
				}
			}
		}
		return false;
	}
	
	 /**
	  * Returns 0 when no menu screen has been created. Otherwise it returns the stored balance, or
	  * Utils.INITCOIN when none is stored yet.
	  */
	 public static float getBalance() {	 	 		 		  	
		float s = 0;
		 if (mContext != null) {
	          SharedPreferences prefs = mContext.getSharedPreferences("com.zenvidex.mame4all", Context.MODE_PRIVATE);
	          s = prefs.getFloat("PREF_GLOBAL_BALANCE", Utils.INITCOIN);
	          Log.i(TAG, "getfBalance = "+ s  );
	    }else {
	      Log.e(TAG, "xxxx mContext s== null "  );
	    }
	    return s;
	  }
	 
	 /**
	  * Uses commit, so the write happens synchronously before the method returns; with no context
	  * the value is dropped and only logged.
	  */
	 public static void setBalance(float mfBalance) {	
		 if (mContext != null) {
	          SharedPreferences prefs = mContext.getSharedPreferences("com.zenvidex.mame4all", Context.MODE_PRIVATE);
	          if (prefs != null) {
	          	SharedPreferences.Editor s = prefs.edit();
	           	s.putFloat("PREF_GLOBAL_BALANCE", mfBalance);
	           	s.commit();
	          }else{
	        	  Log.e(TAG, "xxxx setfBalance s== null "  );
	          }
	    }else {
	      Log.e(TAG, "xxxx mContext s== null "  );
	    }
	    Log.i(TAG, "xxxx setfBalance = "+ mfBalance  ); 

	}
	 
	 /**
	  * Reads through the application context but uses the same preferences name, so it sees the
	  * same data as the setter; the default is 0.
	  */
	 static public float getfTotalIntegration() {
			
			float s = 0;
			 if (mContext != null) {
		          SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences("com.zenvidex.mame4all", Context.MODE_PRIVATE);
		          s = prefs.getFloat("PREF_GLOBAL_DIANRU_TOTAL_INT", 0);
		          Log.i(TAG, "getfTotalIntegration = "+ s  );
		    }else {
		      Log.e(TAG, "xxxx mContext s== null "  );
		    }
		    return s;
		}
	 
	 /**
	  * Saves the total score that Choose compares against Utils.fTotalInt; it is stored under its
	  * own key next to the balance.
	  */
	 static public void setfTotalIntegration(float fTotalIntegration) {	 	
		 if (mContext != null) {
	          SharedPreferences prefs = mContext.getSharedPreferences("com.zenvidex.mame4all", Context.MODE_PRIVATE);
	          if (prefs != null) {
	          	SharedPreferences.Editor s = prefs.edit();
	           	s.putFloat("PREF_GLOBAL_DIANRU_TOTAL_INT", fTotalIntegration);
	           	s.commit();
	          }else{
	        	  Log.e(TAG, "xxxx setfBalance s== null "  );
	          }
	    }else {
	      Log.e(TAG, "xxxx mContext s== null "  );
	    }
	    Log.i(TAG, "xxxx setfBalance = "+ fTotalIntegration  );
	    
	    Log.i(TAG, "xxxx getfTotalIntegration = "+ fTotalIntegration  );
	}
// ***********totalIntegration MGR() e*******//    



	
	void initAppDataBinstalled(){
		// Only sets binstalled to true, never back to false, so an app that is removed keeps its
		// mark while the list stays in memory.
		GameApplication app = (GameApplication) this.getApplication();
		if (app != null) {
			List<AppData> data = app.getDistinctAppDataList();
			if (data != null && data.size() > 0) {
				PackageManager pm = this.getPackageManager();
				for (int i=0; i<data.size(); i++) {					
					try {
						PackageInfo pi = pm.getPackageInfo(data.get(i).pname,PackageManager.GET_ACTIVITIES);
						if (pi != null) {
							data.get(i).binstalled = true;							
						}
					} catch (PackageManager.NameNotFoundException e) {
						
					}
				}
			}
		}
	}
}
