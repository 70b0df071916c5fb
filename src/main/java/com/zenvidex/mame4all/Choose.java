/*
 * Lets the player switch five cheat options on or off and then start the emulator activity with
 * those choices. One shared checkbox listener stores each option in its own int field, and the
 * launch button copies those fields into the intent. Turning an option on is allowed only if the
 * stored total score has reached Utils.fTotalInt, and this check applies only when the more-games
 * list is available. Coins and the total score are kept in SharedPreferences through Mainmenu's
 * static accessors, with Utils.fBalance as the in-memory copy. The static bMainActivity flag is
 * set just before the more-games screen opens, and the next onResume clears it and pays 20 coins
 * for each listed app installed since then.
 */
package com.zenvidex.mame4all;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.peltatra.framework.GameApplication;
import com.peltatra.framework.moreexchange.MoreGamesActivity;
import com.peltatra.framework.moreexchange.data.AppData;
import com.peltatra.framework.util.TextUtil;

import df4g5.ffr.gfr3ghnb.R;

import java.util.List;
import java.util.Map;

public class Choose extends Activity 
{
	private String TAG = "Choose";	
	private CompoundButton.OnCheckedChangeListener checkBoxChangeListener;
	/**
	 * Each of these five fields holds 0 while its option is off and a fixed code while it is on: 1
	 * for god, 2 for power, 3 for dshe, 4 for faint and 5 for sneak.
	 */
	private int god         = 0;
	private int power       = 0;
	private int dshe        = 0;
	private int faint       = 0;
	private int sneak       = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
		getWindow().setFlags(  WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							   WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// requestFeature has to run before setContentView on the next line, because the window
		// refuses new features once content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.vip);
		// 给辅助功能的按钮添加监听事件
		Button vipEnterButton = (Button) findViewById(R.id.VipEnterButton);
		vipEnterButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// The fields are read at click time, so MAME4all gets whatever the listener stored
				// last; an option that was never turned on is sent as 0.
				Intent it = new Intent(Choose.this, MAME4all.class);
				it.putExtra("god",   god);
				it.putExtra("power", power);
				it.putExtra("dshe",  dshe);
				it.putExtra("faint", faint);
				it.putExtra("sneak", sneak);
				it.putExtra("sneak", sneak);
				startActivity(it);
			}
		});
		
		// 给菜单配置的按钮添加返回事件
		Button backButton = (Button) findViewById(R.id.BackButton);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				finish();
			}
		});

		// All five checkboxes share this one listener, and it tells them apart with getId(), so a
		// new option needs a new case in every switch below.
		checkBoxChangeListener = new CompoundButton.OnCheckedChangeListener() 
		{
			public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) 
			{
				Log.i(TAG, "isChecked = " + flag);
				Log.i(TAG, "Utils.fBalance = " + Utils.fBalance);
				// Only turning a box on can be refused; turning a box off always goes to the last
				// branch, which clears the field.
				if (flag == true) {					
					// 条件：更多有数据 
					if  ( bHaveMoreData()){
						// 条件：总引导积分小于165
						if (Mainmenu.getfTotalIntegration() < Utils.fTotalInt) {
							// 满足条件：弹出 MoreActivity 
							startMore();
							// setChecked(false) fires this same listener again with flag false,
							// which lands in the last branch and sets the field back to 0. The
							// status from startMore is ignored, and the box is unchecked whatever
							// that status was.
							compoundbutton.setChecked(false);
						}else {
							//总引导积分不小于165:点亮对应按钮
							switch (compoundbutton.getId()) 
							{
								case R.id.ProductGod:
								{
									if (flag == true) {
										god = 0x00000001;
									} else {
										god = 0x00000000;
									}

								}
								break;
								case R.id.ProductPower:
								{
									if (flag == true) {
										power = 0x00000002;
									} else {
										power = 0x00000000;
									}

								}
								break;
								case R.id.ProductDshe:
								{
									if (flag == true) {
										dshe = 0x00000003;
									} else {
										dshe = 0x00000000;
									}
								}
								break;
								case R.id.ProductFaint:
								{
									if (flag == true) {
										faint = 0x00000004;
									} else {
										faint = 0x00000000;
									}
								}
								break;

								case R.id.ProductSneak:
								{
									if (flag == true) {
										sneak = 0x00000005;
									} else {
										sneak = 0x00000000;
									}
								}
								break;
							}//end switch
						}
					
					}else {// 条件：更多没有数据
						// When there is no more-games data there is no score check, so any box can
						// be turned on freely.
						switch (compoundbutton.getId()) 
						{
							case R.id.ProductGod:
							{
								if (flag == true) {
									god = 0x00000001;
								} else {
									god = 0x00000000;
								}

							}
							break;
							case R.id.ProductPower:
							{
								if (flag == true) {
									power = 0x00000002;
								} else {
									power = 0x00000000;
								}

							}
							break;
							case R.id.ProductDshe:
							{
								if (flag == true) {
									dshe = 0x00000003;
								} else {
									dshe = 0x00000000;
								}
							}
							break;
							case R.id.ProductFaint:
							{
								if (flag == true) {
									faint = 0x00000004;
								} else {
									faint = 0x00000000;
								}
							}
							break;

							case R.id.ProductSneak:
							{
								if (flag == true) {
									sneak = 0x00000005;
								} else {
									sneak = 0x00000000;
								}
							}
							break;
						}//end switch
					}
				} else {// 点击CheckBox为false
					// This branch runs on uncheck, including the uncheck forced after a refused
					// check, and sets the matching field to 0.
					switch (compoundbutton.getId()) 
					{
						case R.id.ProductGod:
						{
							if (flag == true) {
								god = 0x00000001;
							} else {
								god = 0x00000000;
							}

						}
						break;
						case R.id.ProductPower:
						{
							if (flag == true) {
								power = 0x00000002;
							} else {
								power = 0x00000000;
							}

						}
						break;
						case R.id.ProductDshe:
						{
							if (flag == true) {
								dshe = 0x00000003;
							} else {
								dshe = 0x00000000;
							}
						}
						break;
						case R.id.ProductFaint:
						{
							if (flag == true) {
								faint = 0x00000004;
							} else {
								faint = 0x00000000;
							}
						}
						break;

						case R.id.ProductSneak:
						{
							if (flag == true) {
								sneak = 0x00000005;
							} else {
								sneak = 0x00000000;
							}
						}
						break;
					}//end switch
				}
			}
		};

		// The trailing numbers match the codes that the listener stores for each box.
		CheckBox checkBoxGod = (CheckBox)findViewById(R.id.ProductGod);			//1
		checkBoxGod.setOnCheckedChangeListener(checkBoxChangeListener) ;

		CheckBox checkBoxPower = (CheckBox)findViewById(R.id.ProductPower);	//2
		checkBoxPower.setOnCheckedChangeListener(checkBoxChangeListener) ;

		CheckBox checkBoxDshe = (CheckBox)findViewById(R.id.ProductDshe);		//3
		checkBoxDshe.setOnCheckedChangeListener(checkBoxChangeListener);

		CheckBox checkBoxFaint = (CheckBox)findViewById(R.id.ProductFaint);	//4
		checkBoxFaint.setOnCheckedChangeListener(checkBoxChangeListener);

		CheckBox checkBoxSneak = (CheckBox)findViewById(R.id.ProductSneak);	//5
		checkBoxSneak.setOnCheckedChangeListener(checkBoxChangeListener);

		// Clears the shared flag when the screen is created, so a leftover true cannot start a
		// reward pass on the first onResume.
		setMainActivityStatus(false);    
    }


	 // 判断显示不显示更多GAMES 
	public boolean bHaveMoreData() {		
		// Returns true only when three things hold: the application has at least one AppData
		// entry, the online "base_params" config parses to a map, and that map has a json_url that
		// does not contain "offmore". For example, a json_url of "list_offmore.json" makes it
		// false. The cast assumes the application object is a GameApplication.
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

	// 转向更多界面 
	private int startMore(){			
		// Returns 0 when there is no more-games data, 1 when 10 coins were taken and the new
		// balance was shown, and -1 when the player was sent to the more-games screen. For
		// example, a balance of 15 becomes 5, and that value is saved with Mainmenu.setBalance.
		int status=0;
		if (bHaveMoreData() == false) { // 当前没有工具墙（没有免费游戏）
			status = 0;			
		}else{// 	有免费游戏
			if (Utils.fBalance >= 10) { // 当前拥有10金币及以上时				
				Utils.fBalance = Utils.fBalance - 10;
				if (Utils.fBalance < 0) {
					Utils.fBalance = 0;
				}
				Mainmenu.setBalance(Utils.fBalance);				
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.text_balance)
								.toString()
								+ Utils.fBalance
								+ "\r\n"
								+ getResources()
										.getString(R.string.text_totalint)
										.toString()
								+ Mainmenu.getfTotalIntegration(),
						Toast.LENGTH_LONG).show();
				status = 1;			
			}else{
				// The flag is set before the activity starts, so that when the player comes back,
				// onResume here checks for newly installed apps.
				setMainActivityStatus(true);
				Intent intent = new Intent(Choose.this, MoreGamesActivity.class);
				startActivity(intent);
				status = -1;
			}			
		}
		return status;
	}

	// 转向应用墙 
	int startAppWall() {
		// Works like startMore, but the check is Mainmenu's dianjin status instead of the
		// more-games data, and the price is Utils.destoryBalance. Returns 0 when the status is
		// off, 1 when the price was taken and -1 when the balance is too low.
		int status = 0;
		if (Mainmenu.GetDianjinStatus() == false) {
			status = 0;
		} else {
			if (Utils.fBalance >= Utils.destoryBalance) {

				Log.i(TAG, "Utils.fBalance >= Utils.destoryBalance");
				if (Mainmenu.GetDianjinStatus() == true) {
				}
				Utils.fBalance = Utils.fBalance - Utils.destoryBalance;
				if (Utils.fBalance < 0) {
					Utils.fBalance = 0;
				}
				Mainmenu.setBalance(Utils.fBalance);
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.text_balance)
								.toString()
								+ Utils.fBalance
								+ "\r\n"
								+ getResources()
										.getString(R.string.text_totalint)
										.toString()
								+ Mainmenu.getfTotalIntegration(),
						Toast.LENGTH_LONG).show();
				status = 1;
			} else {
				status = -1;
			}
		}
		return status;
	}	


	/**
	 * This flag is static, so it survives from the moment it is set before the more-games screen
	 * opens until the onResume that follows, even across instances of this screen.
	 */
	private static boolean bMainActivity = false;
	
	static public boolean getMainActivityStatus(){
		return bMainActivity;
	}
	
	static public void setMainActivityStatus(boolean b){
		bMainActivity = b;
	}
	
	public void onResume(){
		super.onResume();
		Log.i(TAG, "bMainActivity = " + bMainActivity  );
		
		if (getMainActivityStatus()){
			// The flag is known to be true here, so this sets it back to false, which makes the
			// reward pass run once for each trip to the more-games screen.
			setMainActivityStatus(!bMainActivity);
			
			GameApplication app = (GameApplication) this.getApplication();
			if (app != null) {
				List<AppData> data = app.getDistinctAppDataList();
				if (data != null && data.size() > 0) {
					PackageManager pm = this.getPackageManager();
					for (int i=0; i<data.size(); i++) {					
						try {
							// Only entries not yet marked installed are checked. Mainmenu marks
							// apps that were already installed at startup, so only apps installed
							// later earn coins, and each entry pays once while the list stays in
							// memory. For example, two new installs add 40 to both the balance and
							// the total.
							if(!data.get(i).binstalled){
								PackageInfo pi = pm.getPackageInfo(data.get(i).pname,PackageManager.GET_ACTIVITIES);
								if (pi != null) {
									data.get(i).binstalled = true;
									Utils.fBalance += 20;
									Mainmenu.setBalance(Utils.fBalance);
									Mainmenu.setfTotalIntegration(Mainmenu.getfTotalIntegration() + 20);
									}
							}						
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					// The toast is shown after every reward pass, even when no app was credited.
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.text_balance)
									.toString()
									+ Utils.fBalance
									+ "\r\n"
									+ getResources()
											.getString(R.string.text_totalint)
											.toString()
									+ Mainmenu.getfTotalIntegration(),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
