/*
 * Shows one of two local HTML word-check pages in a WebView, with two image buttons that switch
 * pages and swap their selected images. A script interface is registered under "getAndroid" before
 * any page loads. The phonics page is loaded through a delayed handler message, and the interface
 * is released when the activity is destroyed.
 */
package com.drarenor.cat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drarenor.cat.wordcheck.BEFLYScriptInterface;

public class WordCheckActivity  extends ObjectActivity{
	/**
	 * This is the asset-folder URL, and both page names are appended to it.
	 */
	private static final String KEY_ROOT_FOLDER 	= "file:///android_asset/WordCheck_WEB/";
	private static final String PHONICS_PAGE 		= "beflyc_PhonicsCheck.html";
	private static final String ELEMENTARY_PAGE 	= "beflyc_ElementaryCheck.html";
	
	private WebView word_check_webview;
	private ImageView phonics_bt, element_bt;
	private BEFLYScriptInterface scriptInterface;
	
	View.OnClickListener urlChangeClickListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == phonics_bt){
				phonics_bt.setImageResource(R.drawable.word_submenu_btn_sel_01);
				element_bt.setImageResource(R.drawable.word_submenu_btn_nor_02);
				changeWebPage(PHONICS_PAGE);
			}else if(v == element_bt){
				phonics_bt.setImageResource(R.drawable.word_submenu_btn_nor_01);
				element_bt.setImageResource(R.drawable.word_submenu_btn_sel_02);
				changeWebPage(ELEMENTARY_PAGE);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_check);
		
		setTabInfo();
		
		// The handler is stored in the inherited mHandler field. Every message it receives loads
		// the phonics page, whatever the message content.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				changeWebPage(PHONICS_PAGE);
			}
		};
		
		phonics_bt = (ImageView)findViewById(R.id.phonics_bt);
		element_bt = (ImageView)findViewById(R.id.elementary_bt);
		
		word_check_webview = (WebView)findViewById(R.id.word_check_webview);
		//WebView에서 "getAndroid" 로 접근하는 스크립트 인터페이스 등록
		scriptInterface = new BEFLYScriptInterface(getApplicationContext());
		// Registering the interface before the first load lets scripts on either page call it.
		word_check_webview.addJavascriptInterface(scriptInterface, "getAndroid");
		
		//WebView의 webSetting 셋업(javascript, plugin, zoom)
		WebSettings ws = word_check_webview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setPluginsEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		
		// The phonics page is loaded 300 ms after setup rather than directly inside onCreate.
		mHandler.sendEmptyMessageDelayed(0 , 300);
		
		phonics_bt.setOnClickListener(urlChangeClickListener);			//파닉스 단어 검증 페이지 전환
		element_bt.setOnClickListener(urlChangeClickListener);		//초등 단어 검증 페이지 전환
		
		//WebView Touch Event 조작
		word_check_webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the WebView is not focused, a press or release requests focus for it.
				// Returning false still lets the WebView handle the touch.
				if (!v.hasFocus()) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_UP:
							v.requestFocus();
							break;
					}
				}
				return false;
			}
        });
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The interface is released after the activity's own teardown.
		scriptInterface.release();
	}
	
	/**
	 * function	: 단어 검증 페이지 호출 함수
	 * Input	: String page 
	 * output	: none
	 */
	public void changeWebPage(String page){
		// Only the two known page names load anything, and any other value is ignored.
		if(page.equals(PHONICS_PAGE)){
			word_check_webview.loadUrl(KEY_ROOT_FOLDER+PHONICS_PAGE);
		}else if(page.equals(ELEMENTARY_PAGE)){
			word_check_webview.loadUrl(KEY_ROOT_FOLDER+ELEMENTARY_PAGE);
		}
	}
}
