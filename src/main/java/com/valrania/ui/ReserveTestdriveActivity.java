/*
 * Runs a test-drive booking form. It collects name, phone, title, car model, licence yes/no, a day
 * with a half-day, a city and a 4S shop, then checks the form and posts it to a server. One
 * onCheckedChanged handles every radio group, including the one inside the date dialog, and writes
 * the sex, model, yesorno and halfDay fields. City and shop come back from SelectCityActivity
 * (request 1) and SelectCompanyActivity (request 2) through onActivityResult. The reserve button
 * runs isValid and then requestService, which reads these fields.
 */
package com.valrania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrania.http.HttpUtil;
import com.valrania.util.Cfg;
import com.valrania.util.CommonReg;
import com.valrania.util.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/****
 * 预约试驾
 */
public class ReserveTestdriveActivity extends Activity implements
		DatePicker.OnDateChangedListener, RadioGroup.OnCheckedChangeListener {
	Button mOkBtn, mCancelBtn, mBackBtn,mReserveBtn1;
	TextView mTitleTxt, mReserveDateTV,selectcityTv,selectCompany;
	EditText mPhoneEt, mSurNameEt;
	Calendar calendar;
	String day,mCity,mCompany;
	RadioGroup mSexRg, mCarTypeRg, mYesOrNoRg,mTimeRg;
	/**
	 * rb1, rb2 and mTimeRg belong to the date dialog, so they are set only after showDialog has
	 * inflated it, and each new dialog replaces them.
	 */
	RadioButton mSirRb, mMsRb, mYesRb, mNoRb, mEc7Rb, mEc8Rb, mEc7Rv,rb1,rb2;
	/**
	 * `halfDay` is the half-day label sent as "time", and `day` is the yyyy-MM-dd day sent as
	 * "date". "上午" and "ec7" match rb1 and mEc7Rb being checked.
	 */
	String halfDay = "上午",model = "ec7";
	/**
	 * Sent as "haslic": 1 while mYesRb is checked, 0 for mNoRb. The starting value matches mYesRb
	 * being checked in onCreate.
	 */
	int yesorno = 1;
	/**
	 * 1 for mSirRb, 0 for mMsRb. It starts at 1 to match mSirRb being checked by default.
	 */
	int sex = 1;
	
	/**
	 * sdf and calendar are created only in onDateChanged, so they stay null until a date dialog
	 * has been confirmed or its picker has moved.
	 */
	SimpleDateFormat sdf;
	DatePicker datePicker;

	/**
	 * Zero-based month as in Calendar.MONTH. setDateTime seeds these with today, and onDateChanged
	 * keeps them, so a reopened dialog starts on the last picked day.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	LinearLayout tv_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserve_testdrive);
		tv_linear = (LinearLayout) findViewById(R.id.tv_linear);
		tv_linear.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text);
		mTitleTxt.setText("预约试驾");
		mReserveDateTV = (TextView) findViewById(R.id.reserveDate);
		mReserveDateTV.setOnClickListener(new mOnClickListener());
		mSexRg = (RadioGroup) findViewById(R.id.radiogroup_btn);
		mCarTypeRg = (RadioGroup) findViewById(R.id.cartypeRG);
		mYesOrNoRg = (RadioGroup) findViewById(R.id.yesornoRg);
		mSurNameEt = (EditText) findViewById(R.id.surname);
		mPhoneEt = (EditText) findViewById(R.id.phone);
		selectcityTv = (TextView) findViewById(R.id.selectcityTv);
		selectCompany = (TextView) findViewById(R.id.selectCompany);
		selectcityTv.setOnClickListener(new mOnClickListener());
		selectCompany.setOnClickListener(new mOnClickListener());
		mSirRb = (RadioButton) findViewById(R.id.sirRb);
		mMsRb = (RadioButton) findViewById(R.id.msRb);
		// The defaults are checked before the listeners are registered below, so no change event
		// fires, and the fields already hold the matching starting values.
		mSirRb.setChecked(true);
		mYesRb = (RadioButton) findViewById(R.id.yesRa);
		mNoRb = (RadioButton) findViewById(R.id.noRa);
		mEc7Rb = (RadioButton) findViewById(R.id.ec7RB);
		mEc8Rb = (RadioButton) findViewById(R.id.ec8RB);
		mEc7Rv = (RadioButton) findViewById(R.id.ec7rv);
		mEc7Rb.setChecked(true);
		mYesRb.setChecked(true);
		mSexRg.setOnCheckedChangeListener(this);
		mCarTypeRg.setOnCheckedChangeListener(this);
		mYesOrNoRg.setOnCheckedChangeListener(this);
		mBackBtn = (Button) findViewById(R.id.left1);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new mOnClickListener());
		mReserveBtn1 = (Button)findViewById(R.id.reserveBtn1);
		mReserveBtn1.setOnClickListener(new mOnClickListener());
		// Must run before the first showDialog, because datePicker.init reads these fields.
		setDateTime();
	}
	private void setDateTime() {
	      /* 取得目前日期 */
	      Calendar c = Calendar.getInstance();
	      mYear = c.get(Calendar.YEAR);
	      mMonth = c.get(Calendar.MONTH);
	      mDay = c.get(Calendar.DAY_OF_MONTH);
	}
	private void showDialog() {
		/* 建立日期时间选择对话框 */
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.date_dialoge,null);
	      datePicker = (DatePicker) layout.findViewById(R.id.date);
	      mTimeRg = (RadioGroup)layout.findViewById(R.id.RadioGroupDate);
	      rb1 = (RadioButton)layout.findViewById(R.id.RadioButton1);
	      rb2 = (RadioButton)layout.findViewById(R.id.RadioButton2);
	      // Opens on the half-day already chosen, so confirming again keeps it.
	      ("下午".equals(halfDay) ? rb2 : rb1).setChecked(true);
	      mTimeRg.setOnCheckedChangeListener(this);
	      // Passing this as the listener lets every move of the picker refresh mYear, mMonth and
	      // mDay through onDateChanged.
	      datePicker.init(mYear, mMonth, mDay, this);
	      // halfDay is saved here because the radio listener overwrites it on each tap inside the
	      // dialog.
	      final String chosen = halfDay;
	      new AlertDialog.Builder(this)
	              .setTitle("预约时间")
	              .setView(layout)
	              .setPositiveButton("确定",
	                      new DialogInterface.OnClickListener() {
	                          public void onClick(DialogInterface dialog,
	                                  int whichButton) {
	                        	  // onDateChanged ignores its arguments and reads datePicker, so
	                        	  // this call builds calendar and sdf even when the user never
	                        	  // moved the picker. A month of 0 is formatted as 01.
	                        	  onDateChanged(null, 0, 0, 0);
	                        	  day = sdf.format(calendar.getTime());
	                        	  // The formatted day is followed by the half-day label with no
	                        	  // separator. isValid only checks that this text is non-empty.
	                        	  mReserveDateTV.setText(day+halfDay);
	                          }
	                      }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                          public void onClick(DialogInterface dialog, int whichButton) {
	                        	  // cancel() also fires the OnCancelListener below, so Cancel and
	                        	  // the back key both restore the earlier half-day.
	                        	  dialog.cancel();
	                          }
	                      })
	              .setOnCancelListener(new DialogInterface.OnCancelListener() {
	                  public void onCancel(DialogInterface dialog) {
	                	  // A half-day picked in a dialog that is then cancelled is not kept.
	                	  halfDay = chosen;
	                  }
	              })
	              .show();
	}
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// calendar.set replaces only year, month and day, and sdf prints only those parts, so the
		// current time of day never reaches the text.
		calendar = Calendar.getInstance();
		mYear = datePicker.getYear();
		mMonth = datePicker.getMonth();
		mDay = datePicker.getDayOfMonth();
		calendar.set(mYear, mMonth, mDay);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
	}
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The group id picks which field to update, and a checkedId that matches no known button
		// leaves that field unchanged.
		switch (group.getId()) {
		case R.id.radiogroup_btn:
			if (checkedId == mSirRb.getId()) {
				sex = 1;
			} else if (checkedId == mMsRb.getId()) {
				sex = 0;
			}
			break;
		case R.id.cartypeRG:
			if (checkedId == mEc7Rb.getId()) {
				model = "ec7";
			} else if (checkedId == mEc8Rb.getId()) {
				model = "ec8";
			} else if(checkedId == mEc7Rv.getId()){
				// mEc7Rv is not checked by default, so "ec7rv" is sent only after the user picks
				// it.
				model = "ec7rv";
			}
			break;
		case R.id.yesornoRg:
			if (checkedId == mYesRb.getId()) {
				yesorno = 1;
			} else if (checkedId == mNoRb.getId()) {
				yesorno = 0;
			}
			break;
		case R.id.RadioGroupDate:
			// This case fires only while a date dialog is showing, and it compares against that
			// dialog's buttons.
			if (checkedId == rb1.getId()) {
				halfDay = "上午";
			} else if (checkedId == rb2.getId()) {
				halfDay = "下午";
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city is read from Cfg, where SelectCityActivity.backData saved it, not from the
		// returned extra. A null `data` means the user backed out, so the previous choice stays.
		// Another city drops the chosen 4S shop, which belongs to the old city.
		if(requestCode == 1){
			if(data != null){
				String city = Cfg.loadStr(this, "city", "");
				if (!city.equals(mCity)) {
					mCompany = null;
					selectCompany.setText("");
				}
				mCity = city;
				selectcityTv.setText(mCity);
			}
		}else if(requestCode == 2){
			if(data != null){
				// The shop name comes from the "company" extra, unlike the city, which comes from
				// Cfg.
				mCompany = data.getStringExtra("company");
				selectCompany.setText(mCompany);
			}
		}
	}
	/**
	 * Posts on a worker thread, because a device refuses the network on the main thread. A server
	 * result of "1" means booked and closes the screen. Any other value shows the already-booked
	 * message. A failed post shows the network message, and the form stays open.
	 */
	private void requestService(){
		// The map is filled on the main thread, where reading views is allowed. The worker thread
		// reads only the finished map.
		final Map<String, Object> amap = new HashMap<String, Object>();
		amap.put("cmd", "testdrive");
		amap.put("name", mSurNameEt.getText().toString());
		amap.put("sex", sex);
		// isValid requires a company, and the company picker opens only after a city is shown, so
		// mCity has been set by this point.
		amap.put("city", mCity);
		amap.put("phone", mPhoneEt.getText().toString());
		amap.put("model", model);
		amap.put("date", day);
		amap.put("time", halfDay);
		amap.put("shop", mCompany);
		amap.put("haslic", yesorno);
		new Thread(new Runnable() {
			public void run() {
				String answer = null;
				try {
					// The map is turned into the post body by HttpUtil.toJSONString, and the
					// "result" key is taken from the reply.
					String jsonString = HttpUtil.httpPost1("http://api.example/Default.aspx", HttpUtil.toJSONString(amap));
					answer = HttpUtil.resolveJson(jsonString, "result");
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception leaves answer null, and that is reported as the network message.
				final String result = answer;
				// The toast and finish() touch the UI, so they are sent back to the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if("1".equals(result)){
							MyToast.showShort(ReserveTestdriveActivity.this, "恭喜您！预约成功!");
							finish();
						}else if(result == null){
							MyToast.showShort(ReserveTestdriveActivity.this, R.string.checkNetwork);
						}else{
							MyToast.showShort(ReserveTestdriveActivity.this,"对不起！您已经预约!");
						}
					}
				});
			}
		}).start();
		
	}
	/**
	 * Checks run in order and show only the first failure's message. An empty phone gets its own
	 * message before the format check runs. The date and shop checks read the displayed text, and
	 * onActivityResult clears the shop text when the city changes.
	 */
	private boolean isValid(){
		if ("".equals(mSurNameEt.getText().toString())) {
			MyToast.showShort(this, "姓氏不能为空");
		} else if ("".equals(mPhoneEt.getText().toString())) {
			MyToast.showShort(this, "手机号不能为空");
		} else if (!CommonReg.matchCNMobileNumber(mPhoneEt.getText().toString())) {
			MyToast.showShort(this, R.string.phoneerror);
		} else if ("".equals(mReserveDateTV.getText().toString())) {
			MyToast.showShort(this, "请选择预约时间");
		}else if ("".equals(selectCompany.getText().toString())) {
			MyToast.showShort(this, "请选择4s店");
		}else{
			return true;
		}
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below for Umeng session tracking on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * A new instance is attached to each clickable view, and the view id chooses the action.
	 */
	class mOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left1:
				finish();
				break;
			case R.id.reserveDate:
				showDialog();
				break;
			case R.id.selectcityTv:
				Intent i = new Intent(ReserveTestdriveActivity.this, SelectCityActivity.class);
				startActivityForResult(i, 1);
				break;
			case R.id.selectCompany:
				// The check uses the city text on screen, but the extra passes mCity.
				// onActivityResult always sets both together.
				if(!"".equals(selectcityTv.getText().toString())){
					Intent ii = new Intent(ReserveTestdriveActivity.this, SelectCompanyActivity.class);
					ii.putExtra("city", mCity);
					startActivityForResult(ii, 2);
				}else{
					MyToast.showShort(ReserveTestdriveActivity.this, "请选择城市");
				}
				break;
			case R.id.reserveBtn1:
				// requestService runs only when every check passes, otherwise the form stays as it
				// is.
				if(isValid()){
					requestService();
				}
				break;
			default:
				break;
			}

		}
	}
}
