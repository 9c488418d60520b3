/*
 * Shows the signed-in user's temperature records in a list that refreshes on pull and pages on
 * demand, and hosts the login/register drawer and a grid of saved accounts. Login, registration
 * and every record query share one response handler, getHttpHander, which reads the reply
 * according to http_flag (0 register, 1 login, 2 all records, 3 one month, 4 date range), so the
 * flag must be set before each request. Parsed record pages go through loadData to the main-thread
 * handler, which merges them into mMessageItems and turns paging on or off. Selected rows feed the
 * chart screen. The stored user JSON, the saved accounts and the temperature unit are all read
 * from shared preferences.
 */
package com.dradevel.wenduji.fragment;

import cz.msebera.android.httpclient.Header;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainActivity;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.activity.AddTemperatureActivity;
import com.dradevel.wenduji.activity.GraphActivity;
import com.dradevel.wenduji.activity.GridGraphActivity;
import com.dradevel.wenduji.adapter.FragmentMyselfAdapter;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.HttpClient;
import com.dradevel.wenduji.kit.ListViewCompat;
import com.dradevel.wenduji.kit.MultiDirectionSlidingDrawer;
import com.dradevel.wenduji.kit.SlideView;
import com.dradevel.wenduji.kit.ThirdLoginHttp;
import com.dradevel.wenduji.kit.Utils;
import com.dradevel.wenduji.login.Loading_Dialog;
import com.dradevel.wenduji.login.LoginApi;
import com.dradevel.wenduji.login.OnLoginListener;
import com.dradevel.wenduji.login.UserInfo;
import com.dradevel.wenduji.models.Temperature;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click in the layout is routed to onClick. ListViewCompat calls back into onRefresh and
 * onLoad, and each SlideView row reports to onSlide.
 */
public class ListFragment extends Fragment implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener, ListViewCompat.OnLoadListener, ListViewCompat.OnRefreshListener, SlideView.OnSlideListener{
	private View view;
	public static GridView myself;
	private EditText account,password;
	private Button login_btn,regin_btn;
	public static FragmentMyselfAdapter myselfAdapter;
	/**
	 * Saved accounts, rebuilt from preferences by initMyselfAdapter. The grid handlers treat index
	 * 0 as the add entry, so real accounts start at index 1. The list is static, so it is shared
	 * by every instance of this fragment.
	 */
	public static List<Temperature> temperatureList = new ArrayList<Temperature>();
	private SharedPreferences share;
	private TextView selectselect,select_from,select_to,Empty_txt;
	/**
	 * The two drawers are linked. Closing either one closes the other; see initView.
	 */
	public static  MultiDirectionSlidingDrawer layout_login,layout_coludData;
	/**
	 * Static so that RefreshListView can reach it. It stays null until initView has run.
	 */
	private static ListViewCompat mListView;
	private RelativeLayout handle;
	private TextView create_chart_txt,look_chart_txt;
	/**
	 * Decides how getHttpHander reads the next reply. The values are 0 register, 1 login, 2 all
	 * records, 3 month query and 4 date range. Values 2 to 4 also tell onRefresh and onLoad which
	 * query to repeat.
	 */
	private int http_flag=0;
	/**
	 * Also picks the picker text format (yyyy/MM for 0, yyyy/MM/dd for 1) and whether a picked
	 * date runs the month query (3) or the range query (4).
	 */
	private int search_flag=0;/***0:单选日期，1：多选日期*/
	/**
	 * One-based page of records. onRefresh resets it to 1 and onLoad increments it.
	 */
	private int page = 1;
	/**
	 * Zero means no user is signed in. Otherwise setUserId fills it from the "id" in the stored
	 * user JSON.
	 */
	private int user_id = 0;
	/**
	 * Rows that back the record list. onRefresh clears them, and the handler replaces them
	 * (message 0) or appends to them (message 1).
	 */
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	private MessageAdapter adapter;
	/**
	 * The single row currently slid open, so onSlide can close it when another row opens.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * An index into temperatureList. Zero means a typed login or a third-party login; any other
	 * value picks that saved account's name for the title after login.
	 */
	public static int temperatureposition=0;/***当前账号*/
	public static Loading_Dialog dialog;
	public boolean is_click_login=false;
	private TextView lable_txt;
	/**
	 * Mirrors the Configkit.TEMP preference. When true, the row temperatures are passed through
	 * Utils.cTOf before display.
	 */
	private boolean temp_type =false;
	/**
	 * uuid comes from the stored user JSON and identifies the user in delete requests.
	 */
	private String login_name = "", uuid;
	private String NAME="";
	/**
	 * When true, every row parsed from a reply starts selected for the chart. Only the date-range
	 * query (flag 4) sets it.
	 */
	private boolean is_all_selected = false;/**是否多选时间段*/
	/**
	 * Refreshes the list bound by the most recent initView. Does nothing if no view has been
	 * created yet.
	 */
	public static void RefreshListView(){
		if(mListView!=null){
			mListView.onRefresh();
		}
	}
	/**
	 * Caches a row's subviews and is stored as the SlideView's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	private static class ViewHolder {
		public final TextView date;//时间
		public final TextView temp;
		public final TextView maxTemp;
		public final TextView delete;
		public int selected = 0;
	
		ViewHolder(View view) {
			date = (TextView) view.findViewById(R.id.date);
			temp = (TextView) view.findViewById(R.id.temp);
			maxTemp = (TextView) view.findViewById(R.id.max_temp);
			delete = (TextView) view.findViewById(R.id.delete);
		}
	}
	/**
	 * One record row. A selected value of 1 marks the row for the chart and 0 leaves it out. temp
	 * and max_temp hold the server's strings and are parsed as floats only when displayed.
	 */
	public class MessageItem{
		public int selected ;
		public int id ;
		public String date;
		public String temp;
		public String max_temp;
		public SlideView slideView;
	}
	private class MessageAdapter extends BaseAdapter{
		
		   /**
		    * Taken from the activity when the adapter is built in initView, so the fragment must
		    * already be attached.
		    */
		   private LayoutInflater inflater =getActivity().getLayoutInflater();
		@Override
		public int getCount() {
			return mMessageItems.size();
		}

		@Override
		public Object getItem(int i) {
			return mMessageItems.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 SlideView slideView = (SlideView) convertView;
			 ViewHolder holder ;
			    if (slideView == null) {
			        View itemView = inflater.inflate(R.layout.item_listview_delete, null);
			        slideView = new SlideView(getActivity());
			        slideView.setContentView(itemView);
			        holder = new ViewHolder(slideView);
			        slideView.setOnSlideListener(ListFragment.this);
			        slideView.setTag(holder);
			    } else {
			        holder = (ViewHolder) slideView.getTag();
			    }
			    // Links the row data to the view now showing it. The shrink call closes a recycled
			    // view that was left slid open at another position.
			    final MessageItem item = mMessageItems.get(position);
			    item.slideView = slideView;
			    item.slideView.shrink();
	           holder.date.setText(mMessageItems.get(position).date);
	            // A stored temp of -1 is shown as "Lo". A string that is not numeric makes
	            // Float.parseFloat throw here.
	            if(Float.parseFloat(mMessageItems.get(position).temp) != -1){
	            	 if(temp_type){
	            		 holder.temp.setText(Utils.cTOf(Float.parseFloat(mMessageItems.get(position).temp)));
	            	 }else{
	            		 holder.temp.setText(mMessageItems.get(position).temp);
	            	 }
	            }else{
	     
	            	holder.temp.setText("Lo");
	            }
	           
	          
	           // The maximum temperature has no "Lo" case and is only converted when temp_type is
	           // true.
	           if(temp_type){
					holder.maxTemp.setText(Utils.cTOf(Float.parseFloat(mMessageItems.get(position).max_temp)));
				}else{
					holder.maxTemp.setText(mMessageItems.get(position).max_temp);		
				}
	           holder.selected = item.selected;
	          
	           // Clears any checked state the ListView holds for this position. The row's
	           // highlight comes only from item.selected below.
	           if(mListView.getCheckedItemPositions().get(position)){
	        	  mListView.setItemChecked(position, false);
	           }
	           // Selected rows get a partly transparent tint, and the rest get a fully transparent
	           // background (alpha 00).
	           if(item.selected == 1){
	        	   Log.d("selected===", item.selected + "");
	        	  
	        	  item.slideView.setBackgroundColor(Color.parseColor("#29000000"));
	            }else{
	            	 Log.d("selected===", item.selected + "");
		        	 item.slideView.setBackgroundColor(Color.parseColor("#00000000"));
	            }
	      
	           // Asks for confirmation, then sends the delete and removes the row locally without
	           // waiting for the reply. DelHttpHander only reports a failure and never restores
	           // the row. position is the one captured when this row was bound.
	           holder.delete.setOnClickListener(new View.OnClickListener() {
	        	        @Override
	        	        public void onClick(View v) {  	   
	        	        	  new AlertDialog.Builder(getActivity())   
	        	  	             .setTitle(R.string.warmPrompt)      
	        	  	             .setMessage(R.string.sureDeleteChart).setPositiveButton(R.string.confirm,    
	        	  	             new DialogInterface.OnClickListener() {    
	        	  	                 @Override
	        	  	                 public void onClick(DialogInterface dialog, int whichButton) { 
	        	  	                	 Log.d("确定", "确定"+item.id+"position=="+position);
	        	  	                	getdelMyTemp(uuid,item.id,DelHttpHander);
	        	  	                	 mMessageItems.remove(position);  
	        	  	                	 Log.d("mMessageItems",""+mMessageItems.size());
	        	  	                	 Log.d("adapter",""+adapter.getCount());
	        	  	                	 // When the last row is removed, the list is swapped for
	        	  	                	 // the empty-state text.
	        	  	                	 if(mMessageItems.size() == 0){
	        	  	                		mListView.setVisibility(View.GONE);
	        	  	                		Empty_txt.setVisibility(View.VISIBLE);		        	  	
	        	  	                	 }else{         	  	                	
	        	  	                		 mListView.setVisibility(View.VISIBLE);     
	        	  	                		Empty_txt.setVisibility(View.GONE);
	        	  	                		adapter.notifyDataSetChanged();
	        	  	                	 }		  	                	 
	        	  	                 }		    
	        	  	             }).setNegativeButton(R.string.cancel, null).show();        
	        	        }      
	        	    });
	          
	            return slideView;
		}
	
	
	}
		
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**加载更多**/
	@Override
	public void onLoad() {
		 page ++;
	    	if(http_flag==2){
	    		is_all_selected = false;
	    		getMytempData(user_id, page, this.getHttpHander);
	    	}else if(http_flag==3){
	    		is_all_selected = false;
	    		getMytempDataByMonth(user_id, page, getYear(selectselect.getText().toString()),getMonth(selectselect.getText().toString())+1, this.getHttpHander);
	    	}else if(http_flag==4){
	    		is_all_selected = true;
	    		// Builds an unpadded year-month-day string. A field showing month 07 and day 05
	    		// yields "...-7-5", because Integer.parseInt drops the leading zeros.
	    		String date1= getYear(select_from.getText().toString())+"-"+(getMonth(select_from.getText().toString())+1)+"-"+getDay(select_from.getText().toString());
	    		String date2 = getYear(select_to.getText().toString())+"-"+(getMonth(select_to.getText().toString())+1)+"-"+getDay(select_to.getText().toString());	
	    		getMytempDataBydate(user_id, page, date1, date2, this.getHttpHander);
	    	}
	    
	   
	}

	@Override
	public void onRefresh() {
		mMessageItems.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		if(http_flag==2){
			Log.d("刷新", "刷新");
			is_all_selected = false;
			getMytempData(user_id, page, this.getHttpHander);
		}else if(http_flag==3){
			is_all_selected = false;
			getMytempDataByMonth(user_id, page, getYear(selectselect.getText().toString()),getMonth(selectselect.getText().toString())+1, this.getHttpHander);
		}else if(http_flag==4){
			is_all_selected = true;
			String date1= getYear(select_from.getText().toString())+"-"+(getMonth(select_from.getText().toString())+1)+"-"+getDay(select_from.getText().toString());
			String date2 = getYear(select_to.getText().toString())+"-"+(getMonth(select_to.getText().toString())+1)+"-"+getDay(select_to.getText().toString());	
			getMytempDataBydate(user_id, page, date1, date2, this.getHttpHander);
		}
		
	}
	
	 @Override
	 public void onSlide(View view, int status) {
	        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
	            mLastSlideViewWithStatusOn.shrink();
	        }
	 
	        if (status == SlideView.SLIDE_STATUS_ON) {
	            mLastSlideViewWithStatusOn = (SlideView) view;
	        }
	    }
	/**
	 * A background thread waits 700 ms, then posts the items to handler. what 0 replaces the rows
	 * (first page) and what 1 appends them (later pages).
	 */
	private void loadData(final int what ,final List<MessageItem> items) {
	
		
			new Thread(new Runnable(){
				@Override
				public void run() {
					 try {  
					        Thread.sleep(700);  
					     } catch (InterruptedException e) {  
					        e.printStackTrace();  
					    }  
					    Message msg = handler.obtainMessage();  
					    msg.what = what;  
					    msg.obj = items;  
					    handler.sendMessage(msg); 					
				}
			}).start();
		}

    /**
     * Handles messages on the looper of the thread that created the fragment, so the list and
     * mMessageItems are changed only there.
     */
    private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            List<MessageItem> loadItems =  (List<MessageItem>)msg.obj;
            switch (msg.what) {  
            // A first page with fewer than 10 items turns paging off. With 7 items load is
            // disabled, and with 10 it stays enabled.
            case 0:  
            	if(loadItems.size()<10){
            		mListView.setLoadEnable(false);
            	}else{
            		 mListView.setLoadEnable(true);
            	}              
                mListView.onRefreshComplete();  
                mMessageItems.clear();
                mMessageItems.addAll(loadItems);
                break;  
            case 1:  
                mListView.onLoadComplete();  
                mMessageItems.addAll(loadItems);
                break;  
            // Sent directly by getHttpHander when a reply held fewer than 10 records. Its obj is
            // mMessageItems itself, so setResultSize below gets the full row count.
            case 2:  
                mListView.onLoadComplete();
                mListView.setLoadEnable(false);  
                break;  
            default:  
                break;  
            }  
            mListView.setResultSize(loadItems.size());  
            adapter.notifyDataSetChanged();
        }  
    };  
	/**initView界面开始 */
	public void initView(){

		share = App.me().getShare();
		temp_type =share.getBoolean(Configkit.TEMP, false);
		// The loading dialog's text is Chinese when the locale country is CN and English
		// otherwise.
		if(getResources().getConfiguration().locale.getCountry().equals("CN")){
			dialog = new Loading_Dialog(getActivity(),"正在登录,请稍后..",R.anim.loadingprobar);
		}else{
			dialog = new Loading_Dialog(getActivity(),"logging in, please wait...",R.anim.loadingprobar);
		}
		myselfAdapter = new FragmentMyselfAdapter(getActivity(),temperatureList);/**初始化个人中心数据**/
	
		layout_login = (MultiDirectionSlidingDrawer) view.findViewById(R.id.layout_login);
		layout_login.bringToFront();
		layout_coludData = (MultiDirectionSlidingDrawer) view.findViewById(R.id.layout_data);	
        // Swiping the ViewPager is disabled while the data drawer is open and enabled again when
        // it closes.
        layout_login.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {  
            	layout_coludData.close();
            }
        }); 
        layout_coludData.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
            	layout_login.close();
            	MainActivity.viewPager.setSlidable(true);
            }
        }); 
        layout_coludData.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				MainActivity.viewPager.setSlidable(false);
				
			}
        	
        	
        });
	
        mListView = (ListViewCompat) view.findViewById(R.id.listview);
		adapter = new MessageAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		view.findViewById(R.id.button4).setOnClickListener(this);
		view.findViewById(R.id.button5).setOnClickListener(this);
		// The WeChat login button is hidden when ShareSDK reports the WeChat client as not valid.
		if(!ShareSDK.getPlatform(getActivity(), Wechat.NAME).isClientValid()){
			view.findViewById(R.id.button5).setVisibility(View.GONE);
		}
		view.findViewById(R.id.button6).setOnClickListener(this);
		view.findViewById(R.id.button7).setOnClickListener(this);
		view.findViewById(R.id.button8).setOnClickListener(this);
		view.findViewById(R.id.button9).setOnClickListener(this);
		View main = view.findViewById(R.id.main);
		main.setOnClickListener(this);
		handle = (RelativeLayout) view.findViewById(R.id.handle);
		create_chart_txt = (TextView) view.findViewById(R.id.create_chart_txt);
		look_chart_txt = (TextView) view.findViewById(R.id.look_chart_txt);
		create_chart_txt.setOnClickListener(this);
		look_chart_txt.setOnClickListener(this);
		// Today's date becomes yyyy年MM月dd日 for CN and yyyy/MM/dd otherwise. The digits sit at
		// offsets 0-4, 5-7 and 8-10 in both formats, which is what getYear, getMonth and getDay
		// read.
		Calendar time=Calendar.getInstance();   
		final int year=time.get(Calendar.YEAR);   
		final int month=time.get(Calendar.MONTH);
		final int day=time.get(Calendar.DAY_OF_MONTH);
		StringBuilder sb ;
		if(getResources().getConfiguration().locale.getCountry().equals("CN")){
			sb = new StringBuilder().append(year).append("年")
					.append((month + 1) < 10 ? "0" +(month + 1) : (month + 1)).append("月")
					.append(day < 10 ? "0" + day : day).append("日");
		}else{
			sb = new StringBuilder().append(year).append("/")
			.append((month + 1) < 10 ? "0" +(month + 1) : (month + 1)).append("/")
			.append(day < 10 ? "0" + day : day).append("");
		}
		 	Empty_txt= (TextView) view.findViewById(R.id.empty_txt);
            selectselect= (TextView) view.findViewById(R.id.selectselect);
            select_from= (TextView) view.findViewById(R.id.select_from);
           select_to= (TextView) view.findViewById(R.id.select_to);
           select_from.setText(sb);/**日查询**/
           select_to.setText(sb);
        /***登陆**/
        account = (EditText) view.findViewById(R.id.account);
		Utils.setEditTextHintFontSize(account, R.string.laber_name, getActivity());
        password = (EditText) view.findViewById(R.id.password);
		Utils.setEditTextHintFontSize(password, R.string.Password, getActivity());
        login_btn = (Button) view.findViewById(R.id.login_btn);
        regin_btn = (Button) view.findViewById(R.id.regin_btn);
   	 	login_btn.setOnClickListener(this);
        regin_btn.setOnClickListener(this);
        selectselect.setOnClickListener(this);//时间查询
        select_from.setOnClickListener(this);
        select_to.setOnClickListener(this);
        /**初始化个人中心**/
        myself = (GridView) view.findViewById(R.id.myself);
        myself.setAdapter(myselfAdapter);
        // Position 0 opens the add-account screen. Any other valid position asks for confirmation,
        // then logs in as that saved account with http_flag 1.
        myself.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					final int position, long id) {
				temperatureposition = position;
				if(position==0){
					Intent in = new Intent(getActivity(),AddTemperatureActivity.class);
					startActivity(in);
					Log.d("点击增加","点击增加");
				}else if(position<temperatureList.size()){
					 new AlertDialog.Builder(getActivity())   
		  	             .setTitle(R.string.warmPrompt)      
		  	             .setMessage(R.string.switchCurrentAccount).setPositiveButton(R.string.confirm,    
		  	             new DialogInterface.OnClickListener() {    
		  	                 @Override
		  	                 public void onClick(DialogInterface dialog, int whichButton) { 
		  	                	 Log.d("positin=", position+"" + "账号"+temperatureList.get(position).getAccount());
		  	                	 is_click_login = false;
		  	                	 http_flag = 1;
		  	                	 // A saved account with an empty password is logged in through
		  	                	 // ThirdLoginHttp with its stored account, name and image. Any
		  	                	 // other account logs in with username and password.
		  	                	 if(temperatureList.get(position).getPassword().equals("") || temperatureList.get(position).getPassword() == null){
		  	                		ThirdLoginHttp.getThirdLogin(temperatureList.get(position).getAccount(), temperatureList.get(position).getName(), temperatureList.get(position).getImg(),getHttpHander);
		  	                	 }else{
		  	                		getLogin(temperatureList.get(position).getAccount(), temperatureList.get(position).getPassword(),getHttpHander);
		  	                	 }   
		  	                	 // Set right after the request is sent and before its reply is
		  	                	 // handled, so the login branch of getHttpHander sees this name.
		  	                	 NAME = temperatureList.get(position).getName();
		  	                 }		    
		  	             }).setNegativeButton(R.string.cancel, null).show(); 
					
				}
				
				
			}

		
        });
        
		// A long press opens the editor for that account, passing the position and Configkit.EDIT.
		// Returning true consumes the press, so the click listener does not also fire.
		myself.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View itemView,
						final int position, long id) {
					if(position==0){
					}else if(position<temperatureList.size()){
					Intent in = new Intent(getActivity(),AddTemperatureActivity.class);
					in.putExtra(Configkit.ID, position);/**点击某个位置编辑*/
					in.putExtra(Configkit.TYPE, Configkit.EDIT);
					startActivity(in);
					}
					return true;
				}
			
				   
	        });
		initMyselfAdapter();
		setUserId();
	}
	
	
	/**
	 * Rebuilds the static account list from the JSON stored under Configkit.Temperature. When
	 * nothing is stored, it seeds a single add placeholder and saves it, so later reads find a
	 * non-empty list.
	 */
	public void initMyselfAdapter(){/**初始化个人中心数据**/
		temperatureList.clear();
		String mytemperature_array = share.getString(Configkit.Temperature, "");
		Log.d("初始化数据",mytemperature_array+ "初始化数据" + temperatureList.size());
		if(mytemperature_array.equals("")||mytemperature_array == null){
			temperatureList.add(new Temperature(0, "", "添加", "0", "0", 0, "0","0"));
			share.edit().putString(Configkit.Temperature, JSON.toJSONString(temperatureList)).apply();
			
		}else{
			temperatureList.addAll(JSON.parseArray(mytemperature_array, Temperature.class));
		}

	
	}

	
	/**
	 * Reads the stored user JSON to get user_id, uuid and NAME. With no stored user, user_id
	 * becomes 0 and the empty text shows. Otherwise it sets http_flag 2 and refreshes page 1 of
	 * all records.
	 */
	private  void setUserId(){
		
		String user = share.getString(Configkit.USER, "");
		if(user.equals("")|| user == null){
			user_id = 0;
		}else{	
			try {
				JSONObject user_json = new JSONObject(user) ;
				user_id = user_json.getInt("id");
				 Log.d("NAME====", NAME+"");
				 uuid = user_json.getString("uuid");
				 NAME = user_json.getString("name");
				 if(!NAME.equals("")){
					 user_json.put("name", NAME);
					 share.edit().putString(Configkit.USER, user_json.toString()).apply();
				 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		if(user_id == 0){
    		mListView.setVisibility(View.GONE);
    		Empty_txt.setVisibility(View.VISIBLE);
			
		}else{
			mListView.setVisibility(View.VISIBLE);
			Empty_txt.setVisibility(View.GONE);
			http_flag = 2;
			onRefresh();
		}
	}
	/** 点击事件**/
	@Override
	public void onClick(View view) {
		
			switch(view.getId()){
			case R.id.select_from:
				search_flag = 1;
				pickDate(select_from);
				break;
			case R.id.select_to:
				search_flag=1;
				pickDate(select_to);	
				break;
			case R.id.selectselect:/**月时间查询**/
				search_flag = 0;
				pickDate(selectselect);
				break;
			case R.id.create_chart_txt:/**创造图表**/
				 Log.d("创造曲线","创造曲线");
				 // Walks mMessageItems from last to first, so the array lists selected rows in
				 // reverse display order. With rows A, B and C where A and C are selected, it
				 // sends [C, A], each as max_temp and date.
				 JSONArray tempJsonArray = new JSONArray();
				 for(int i = 0;i < mMessageItems.size();i ++){
					 if(mMessageItems.get(mMessageItems.size() - 1 - i).selected == 1){
						JSONObject tempJsonObject = new JSONObject();
						Log.d("max_temp=", mMessageItems.get(mMessageItems.size() - 1 - i).max_temp +"");
						String max_temp = mMessageItems.get(mMessageItems.size() - 1 - i).max_temp;
						String date = mMessageItems.get(mMessageItems.size() - 1 - i).date;
						try {
							tempJsonObject.put("max_temp", max_temp);
							tempJsonObject.put("date", date);
							tempJsonArray.put(tempJsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					 }

				 }
				 // With no rows selected, a tip is shown instead of opening the chart.
				 if(tempJsonArray.length() == 0){
					 Toast.makeText(getActivity(), R.string.createCurveNotDataTip, Toast.LENGTH_SHORT).show();
				 }else{
					 Intent in = new Intent(getActivity(),GraphActivity.class);
					 in.putExtra("data", tempJsonArray.toString());
					 startActivity(in);
				 }
				
				
				break;
			case R.id.look_chart_txt:
				 Log.d("点击handle","点击handle");
				  Intent in = new Intent(getActivity(),GridGraphActivity.class);
				 
				  startActivity(in);
				break;
			case R.id.button4://qq登录
	            login("QQ");
	            login_name = "QQ";
				break;
			case R.id.button5:
				login("Wechat");		
				login_name = "Wechat";
				break;
			case R.id.button6:
				login("SinaWeibo");
				login_name = "SinaWeibo";
				break;
			case R.id.button7:
				login("Twitter");
				login_name = "Twitter";
				break;
			case R.id.button8:
				login("Facebook");
				login_name = "Facebook";
				break;
			case R.id.button9:
				// Google Plus is checked for a valid client before login and shows a toast
				// otherwise.
				if(!ShareSDK.getPlatform("GooglePlus").isClientValid()){
					Toast.makeText(getActivity(), R.string.ClientIsNotavailable, Toast.LENGTH_SHORT).show();					
				}else{
					login("GooglePlus");
				login_name = "GooglePlus";}
				break;
			// Hides the keyboard, validates both fields, and resets temperatureposition to 0 so
			// the title comes from the typed account's reply.
			case R.id.login_btn:
				 Log.d("点击事件","点击事件");
				InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                 inputmanger.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
				if(checkAccount() && checkPassword()){
					temperatureposition = 0;
					is_click_login = true;
					http_flag = 1;
					dialog.show();
					getLogin(account.getText().toString(), password.getText().toString(),this.getHttpHander);	
				}			
				break;
			// Uses http_flag 0. On a successful reply, the handler logs in with the same field
			// values.
			case R.id.regin_btn:
				if(checkAccount() && checkPassword()){
					http_flag = 0;
					dialog.show();
					getRegin(account.getText().toString(), password.getText().toString(),this.getHttpHander);				
				}
				break;
			case R.id.main:
				break;
			}
		
	}
	
	
	/** 时间选择器**/
 	public void pickDate(final TextView textView){
    	Calendar c = null;
		final DatePickerDialog pickerDialog;
		c = Calendar.getInstance();
		if (!textView.getText().toString().equals("")) {
			if(search_flag == 0){
				pickerDialog = new DatePickerDialog(
						getActivity(),
						null, getYear(textView.getText().toString()), getMonth(textView.getText().toString()),
						c.get(Calendar.DAY_OF_MONTH));				
			}else{
				pickerDialog = new DatePickerDialog(
						getActivity(),
						null, getYear(textView.getText().toString()), getMonth(textView.getText().toString()),
						getDay(textView.getText().toString()));
			}
		} else {
			pickerDialog = new DatePickerDialog(
					getActivity(),
					null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
		}
		pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = pickerDialog.getDatePicker();
						int y = datePicker.getYear();
						int m = datePicker.getMonth();
						int d = datePicker.getDayOfMonth();
						StringBuilder sb;
						// Month mode writes yyyy/MM and range mode writes yyyy/MM/dd, keeping the
						// digits at the offsets the get* parsers read.
						if(search_flag == 0){
							 sb = new StringBuilder().append(y).append("/")
									.append((m + 1) < 10 ? "0" +(m + 1) : (m + 1)).append("");
						}else{
							 sb = new StringBuilder().append(y).append("/")
										.append((m + 1) < 10 ? "0" +(m + 1) : (m + 1)).append("/")
										.append(d < 10 ? "0" + d : d).append("");			
						}
						 textView.setText(sb);
							// A signed-in user gets the month query (3) or the range query (4)
							// refreshed at once. Otherwise only a toast is shown.
							if(user_id!=0){
								if(search_flag == 0){
									http_flag = 3;
									onRefresh();
								}else{
									http_flag = 4;
									onRefresh();
								}
							}else{
								Toast.makeText(getActivity(), R.string.afterLoginOperation, Toast.LENGTH_SHORT).show();
							}	
					}
				});
		pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		pickerDialog.show();
 }
 	/**
 	 * Reads the first four characters. Text shorter than the expected format makes substring
 	 * throw.
 	 */
 	private int getYear(String temp){
 		int  year = Integer.parseInt(temp.substring(0,4)); 
 		Log.d("year==",year+"");
 		return year;
 	}
 	/**
 	 * Returns a zero-based month for Calendar and DatePicker. Callers add 1 before sending it to
 	 * the server.
 	 */
 	private int getMonth(String temp){
 		int month = Integer.parseInt(temp.substring(5,7)); 
 		Log.d("month==",(month -1)+"");
 		return month-1;
 	}
 	/**
 	 * Returns the one-based day from offsets 8-10.
 	 */
 	private int getDay(String temp){
 		int day = Integer.parseInt(temp.substring(8,10));
 		Log.d("day==",day+"");
 		return day;
 	}

	/**
	 * ShareSDK is initialised before initView, because initView queries ShareSDK platforms.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list, container, false);
		ShareSDK.initSDK(getActivity());
		initView();
		return view;
	}

	/**login**/
	public boolean checkAccount() {
		String str = account.getText().toString();
		if (str.length() == 0) {
			Toast.makeText(getActivity(), R.string.userNameEmpty, Toast.LENGTH_SHORT).show();
			return false;
		} else if (str.length() < 6 || str.length() > 20) {
			Toast.makeText(getActivity(), R.string.userNameLengthTip, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Requires at least 6 characters, with no upper limit.
	 */
	public boolean checkPassword() {
		String str = password.getText().toString();
		if (str.length() == 0) {
			Toast.makeText(getActivity(), R.string.passwordEmpty, Toast.LENGTH_SHORT).show();
			return false;
		} else if (str.length() < 6) {
			Toast.makeText(getActivity(), R.string.passwordLengthTip, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}
	/**
	 * The credentials go into the headersJson argument of HttpClient.getEx, and the params object
	 * stays empty. The reply is read by the login branch of the handler passed in.
	 */
	public void getLogin(String username,String password,AsyncHttpResponseHandler handler){/**登陆获取数据**/
		JSONObject paramsJson =new JSONObject();
		JSONObject  headersJson = new JSONObject();
		try {
			headersJson.put("username", username);
			headersJson.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.clearHeader();
   		HttpClient.setUseProxy();
    	HttpClient.getEx("/api/user/login?", paramsJson, headersJson, handler);
	}
	
	/**
	 * Sends the same password as both password and password2.
	 */
	public void getRegin(String username,String password,AsyncHttpResponseHandler handler){/**注册获取数据**/
		JSONObject paramsJson =new JSONObject();
		JSONObject  headersJson = new JSONObject();
		try {
			headersJson.put("username", username);
			headersJson.put("password", password);
			headersJson.put("password2", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.clearHeader();
   		HttpClient.setUseProxy();
    	HttpClient.getEx("/api/user/reg?", paramsJson, headersJson, handler);
	}
	/**
	 * Requests one page of all of the user's records by user_id and page.
	 */
	public void getMytempData(int user_id,int page,AsyncHttpResponseHandler handler){
		JSONObject paramsJson =new JSONObject();
		JSONObject  headersJson = new JSONObject();
		try {
			headersJson.put("user_id", user_id);
			headersJson.put("page", page);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.clearHeader();
		HttpClient.setUseProxy();
		HttpClient.getEx("/api/record/temp/?", paramsJson, headersJson, handler);
	}
	/**
	 * month must be one-based here, which is why callers add 1 to getMonth.
	 */
	public void getMytempDataByMonth(int user_id,int page,int year,int month,AsyncHttpResponseHandler handler){
		JSONObject paramsJson =new JSONObject();
		JSONObject  headersJson = new JSONObject();
		try {
			headersJson.put("user_id", user_id);
			headersJson.put("page", page);
			headersJson.put("year", year);
			headersJson.put("month", month);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.clearHeader();
		HttpClient.setUseProxy();
		HttpClient.postEx("/api/record/temp/searchTemp/?", paramsJson, headersJson, handler);
	}
	/**
	 * date1 and date2 are unpadded year-month-day strings built by onLoad or onRefresh.
	 */
	public void getMytempDataBydate(int user_id,int page,String date1,String date2,AsyncHttpResponseHandler handler){
		JSONObject paramsJson =new JSONObject();
		JSONObject  headersJson = new JSONObject();
		try {
			headersJson.put("user_id", user_id);
			headersJson.put("page", page);
			headersJson.put("date1", date1);
			headersJson.put("date2", date2);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.clearHeader();
		HttpClient.setUseProxy();
		HttpClient.postEx("/api/record/temp/createlinechart/?", paramsJson, headersJson, handler);
	}
	/**
	 * Identifies the record by the user's uuid and the record id.
	 */
	public void getdelMyTemp(String uuid,int id,AsyncHttpResponseHandler handler){
		JSONObject paramsJson =new JSONObject();
		JSONObject  headersJson = new JSONObject();
		try {
			headersJson.put("uuid", uuid);
			headersJson.put("id",id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 HttpClient.clearHeader();
   		 HttpClient.setUseProxy();
   		 HttpClient.postEx("/api/record/temp/del?", paramsJson, headersJson, handler);
	}
	
	/**
	 * Searches the saved accounts for one whose udid matches and returns the name of the last
	 * match. Returns "" when nothing is stored or nothing matches.
	 */
	public String getnickname(String udid){
		String nickname = "";
		List<Temperature> tempList = new ArrayList<Temperature>();
		tempList.clear();	
		String matchs = share.getString(Configkit.Temperature, "");
		Log.d("初始化数据",matchs+ "初始化数据" + tempList.size());
	   if(matchs.equals("")||matchs == null){
		   nickname = "";
		   return nickname;
		}else{
		tempList.addAll(JSON.parseArray(matchs, Temperature.class));
		for(int i = 0;i<tempList.size();i++){
			if(tempList.get(i).getUdid().equals(udid)){
				nickname = tempList.get(i).getName();
			}	
		}	
		}
	  
		return nickname;
	}
	/**
	 * A resultCode of 1 carries third-party identity extras (openid, name and imgurl), which are
	 * logged in the same way as a social login button.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d("onActivityResult", requestCode+" resultCode="+resultCode);
        if(resultCode == 1){
        	http_flag = 1;
        	is_click_login = true;
           ThirdLoginHttp.getThirdLogin(data.getStringExtra("openid"),  data.getStringExtra("name"), data.getStringExtra("imgurl"),getHttpHander);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Every reply is decoded as UTF-8 JSON and closes the loading dialog, then branches on
	 * http_flag. A JSONException is passed on to onFailure.
	 */
	AsyncHttpResponseHandler getHttpHander = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			
			try {			
				String result = new String(responseBody, "UTF-8");
				JSONObject jsonobj = new JSONObject(result);
				Log.d("onSuccess",statusCode+"onSuccess" + result);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// stateCode 200 means success. The result object is stored as the user, and any
				// valid SinaWeibo session is removed.
				if (http_flag == 1) {
					if (jsonobj.getInt("stateCode") != 200) {
						Toast.makeText(getActivity(),R.string.AccountOrPswIsError, Toast.LENGTH_SHORT).show();
					} else {
			
						password.setText("");
						Platform plat = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
				    	if(plat.isValid()){
				    		plat.removeAccount();
			            }
						Toast.makeText(getActivity(),R.string.Login_success, Toast.LENGTH_SHORT).show();
						share.edit().putString(Configkit.USER, jsonobj.get("result").toString()).apply();
						
						// For the title, a saved nickname for this uuid comes first, then the
						// reply's name. If both are empty, a typed login shows the phone and a
						// saved account shows its own name.
						JSONObject user = jsonobj.getJSONObject("result");
						String udid_history = user.getString("uuid");
						String nickname = getnickname(udid_history);
						if(nickname.equals("")||nickname== null){
							 NAME = user.getString("name");
							if(NAME.equals("")||NAME == null){
								if(user.getString("name").equals("")||user.getString("phone") == null){
									if(temperatureposition==0){
										 MainActivity.title.setText(user.getString("phone"));
									}else{
										 MainActivity.title.setText(temperatureList.get(temperatureposition).getName());
										 share.edit().putString(Configkit.NICKNAME, temperatureList.get(temperatureposition).getNickname()).apply();								 
									}
									}else{
								MainActivity.title.setText(user.getString("name"));
							}	
						}else{
							if(temperatureposition==0){
								 MainActivity.title.setText(NAME);
							}else{
								 MainActivity.title.setText(temperatureList.get(temperatureposition).getName());
							}
						}
							
					}else{
						 MainActivity.title.setText(nickname);
					}	
						
						// setUserId re-reads the user just stored, which sets http_flag 2 and
						// loads page 1. The drawer is then closed and the pager moves to page 1.
						setUserId();
						if(layout_login.isOpened()){
							layout_login.animateClose();
						}
						MainActivity.viewPager.setCurrentItem(1);								
					}
				} else if(http_flag == 0) {
					if (jsonobj.getInt("stateCode") != 200) {
						Toast.makeText(getActivity(),jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(),R.string.register_success, Toast.LENGTH_SHORT).show();
						getLogin(account.getText().toString(), password.getText().toString(),getHttpHander);
						http_flag = 1;
				}
					
				}else if(http_flag == 2||http_flag == 3||http_flag == 4){
					if (jsonobj.getInt("stateCode") != 200) {
						Toast.makeText(getActivity(),jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
						mListView.onRefreshComplete();
					} else {
						 JSONArray array = jsonobj.getJSONArray("result");
						 List<MessageItem>  items=new ArrayList<MessageItem>(); 
					
						 // An empty reply with an empty list shows the empty-state text, but only
						 // on page 1.
						 if(array.length()== 0&& adapter.getCount() ==0){							 
								if(page == 1){
									mListView.setVisibility(View.GONE);
				    				Empty_txt.setVisibility(View.VISIBLE);
									mListView.onRefreshComplete();
								}
						 }else{
							 mListView.setVisibility(View.VISIBLE);
				    		 Empty_txt.setVisibility(View.GONE);
				    		
							 for(int i=0;i<array.length();i++){
								 JSONObject temp_json = array.getJSONObject(i);
								 MessageItem  temp_item = new MessageItem();
								 temp_item.id = temp_json.getInt("id");							 
								 temp_item.date = temp_json.getString("date");
								 temp_item.temp = temp_json.getString("temp");
								 temp_item.max_temp = temp_json.getString("maxTemp");
								 // Rows from the date-range query start selected, so the whole
								 // range can be charted at once.
								 if(is_all_selected){
									 temp_item.selected = 1;
								 }else{
									 temp_item.selected = 0;
								 }
								
								 items.add(temp_item);
							 }

							 // Page 1 replaces the rows and later pages append. For the range
							 // query a full page triggers onLoad immediately, so 23 records arrive
							 // as pages of 10, 10 and 3 without scrolling.
							 if(page > 1){
								 loadData(1, items);
								 if(http_flag == 4){
									 if(array.length()>=10){
										 onLoad();
									 }
								 
								 }
							 }else{
								 loadData(0,items);
								 if(http_flag == 4){
									 if(array.length()>=10){
									 onLoad();
									 }
								 }
							 }
							 Log.d("返回数据", "长度=="+array.length()+"==="+array);
								// This message is sent at once, ahead of the page that loadData
								// delays by 700 ms, and it turns paging off.
								if(array.length()<10){
								      Message msg = handler.obtainMessage();  
								      msg.what =2;  
								      msg.obj = mMessageItems;  
								      handler.sendMessage(msg);  
								     
							   }
							       
							
						 }
						
						   
						
					}
				}
			
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Log.d("onFailure","onFailure" + responseBody+"statude==="+statusCode);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			Toast.makeText(getActivity(), R.string.request_fails, Toast.LENGTH_SHORT).show();
			mListView.onRefreshComplete();
		}

		@Override
		public void onStart() {
			Log.d("onStart", "onStartonStartonStart");
		}

	};
	
	   /**
	    * The row has already been removed locally, so this handler only reports a failed delete.
	    */
	   AsyncHttpResponseHandler DelHttpHander = new AsyncHttpResponseHandler() {
		   


		@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {	
					String result = new String(responseBody, "UTF-8");
					JSONObject jsonobj = new JSONObject(result);
					Log.d("onSuccess",statusCode+"onSuccess" + result);
					if (jsonobj.getInt("stateCode") != 200) {
						Toast.makeText(getActivity(), R.string.requestDeleteFailed, Toast.LENGTH_SHORT).show();
						
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.d("onFailure","onFailure" + responseBody+"statude==="+statusCode);
				Toast.makeText(getActivity(), R.string.request_fails, Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
			}
			@Override
			public void onStart() {
				Log.d("onStart", "onStartonStartonStart");
			}
		   };

		/**
		 * Resets temperatureposition to 0 and runs the platform login. On success it reads the
		 * user id, name and icon from the platform's stored data and sends a third-party login
		 * with http_flag 1. Concatenating "" turns a null icon into the text "null".
		 */
		private void login(String platformName) {
			temperatureposition=0;
			LoginApi api = new LoginApi();
			//设置登陆的平台后执行登陆的方法
			api.setPlatform(platformName);
			api.setOnLoginListener(new OnLoginListener() {
				@Override
				public boolean onLogin(String platform, HashMap<String, Object> res) {
					Platform plat = ShareSDK.getPlatform(getActivity(), platform);
					String openId = plat.getDb().getUserId();
					String nickname = plat.getDb().getUserName();
					String imgurl = plat.getDb().getUserIcon();
					Log.w("openId=", openId+"nickname="+nickname + imgurl);
										
					http_flag = 1;
					dialog.show();
					ThirdLoginHttp.getThirdLogin(openId, nickname,  imgurl + "",getHttpHander);
								return true;
								
				}
				@Override
				public boolean onRegister(UserInfo info) {
					return true;
				}
			});
			api.login(getActivity());
		
		}
			

	

		
@Override
public void setUserVisibleHint(boolean isVisibleToUser) {
	super.setUserVisibleHint(isVisibleToUser);
	MainActivity.wifi.setVisibility(View.GONE);
	MainActivity.textInfo.setVisibility(View.GONE);
	if (isVisibleToUser) {
		String user = App.me().getShare().getString(Configkit.USER, "");
		if(user.equals("")|| user == null){
			user_id = 0;
			mMessageItems.clear();
			setUserId();
		}else{
			if(mMessageItems.size()==0){
				onRefresh();
			}
		}
		if(temp_type != App.me().getShare().getBoolean(Configkit.TEMP, false)){/**更改摄氏温度和华氏温度**/
			temp_type =App.me().getShare().getBoolean(Configkit.TEMP, false);
			adapter.notifyDataSetChanged();		
		}
	}
}

@Override
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
	if(position>mMessageItems.size()){
		return;
	}
	if(position == 0){
		return;
	}
	
	mListView.getCheckedItemPositions().get(position);
	if(mMessageItems.get(position-1).selected == 0){
		 if(position<=mMessageItems.size()&&position>0){
			 mMessageItems.get(position-1).selected = 1;
			 itemView.setBackgroundColor(Color.parseColor("#29000000"));
		 }
	}else{		
		if(position<=mMessageItems.size()&&position>0){
			 mMessageItems.get(position-1).selected = 0;
			 itemView.setBackgroundColor(Color.parseColor("#00000000"));
		 }
	}
}

}
