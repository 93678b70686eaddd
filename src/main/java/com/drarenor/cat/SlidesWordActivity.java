/*
 * Lets the user build a word from four slide wheels, play the matching syllable or word sound from
 * the app's assets, and open a seven-tab help panel. Each wheel reports to this activity through
 * onSelectedBegin and onSelectedEnd. While a wheel moves, both play buttons are disabled. When it
 * stops, the four selected strings are joined and the buttons are re-enabled only if a syllable
 * asset exists for that combination. The play buttons rebuild the same joined name and hand an
 * asset path to playSound, which owns the single MediaPlayer.
 */
package com.drarenor.cat;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.drarenor.cat.etc.CustomDialog;
import com.drarenor.cat.slides.SlidesHelpView;
import com.drarenor.cat.slides.SlidesView;

import java.io.IOException;

public class SlidesWordActivity extends ObjectActivity implements SlidesView.ISelectResultListener {
	//보조 음원용 Mediaplayer;
	MediaPlayer audio_play = null;
	//음원 듣기 버튼
	Button btn_play_sound01, btn_play_sound02;
	//슬라이드뷰들 - 4개
	SlidesView SlidesView1, SlidesView2, SlidesView3, SlidesView4;
	//도움말 버튼들
	Button btn_tab01, btn_tab02, btn_tab03, btn_tab04, btn_tab05, btn_tab06, btn_tab07;
	//도움말 뷰
	SlidesHelpView list_help;
	//도움말 버튼 클릭 리스너
	View.OnClickListener tabOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All seven tabs are reset to their unselected images first, so that only the clicked
			// tab ends up highlighted.
			btn_tab01.setBackgroundResource(R.drawable.phonics_submenu_btn_01);
			btn_tab02.setBackgroundResource(R.drawable.phonics_submenu_btn_02);
			btn_tab03.setBackgroundResource(R.drawable.phonics_submenu_btn_03);
			btn_tab04.setBackgroundResource(R.drawable.phonics_submenu_btn_04);
			btn_tab05.setBackgroundResource(R.drawable.phonics_submenu_btn_05);
			btn_tab06.setBackgroundResource(R.drawable.phonics_submenu_btn_06);
			btn_tab07.setBackgroundResource(R.drawable.phonics_submenu_btn_07);
			
			// Buttons are matched by identity against the fields, and tabs 1 to 7 map to help
			// indexes 0 to 6.
			if(v==btn_tab01){
				btn_tab01.setBackgroundResource(R.drawable.phonics_submenu_btn_sel_01);
				showHelp(0);
			}else if(v==btn_tab02){
				btn_tab02.setBackgroundResource(R.drawable.phonics_submenu_btn_sel_02);
				showHelp(1);
			}else if(v==btn_tab03){
				btn_tab03.setBackgroundResource(R.drawable.phonics_submenu_btn_sel_03);
				showHelp(2);
			}else if(v==btn_tab04){
				btn_tab04.setBackgroundResource(R.drawable.phonics_submenu_btn_sel_04);
				showHelp(3);
			}else if(v==btn_tab05){
				btn_tab05.setBackgroundResource(R.drawable.phonics_submenu_btn_sel_05);
				showHelp(4);
			}else if(v==btn_tab06){
				btn_tab06.setBackgroundResource(R.drawable.phonics_submenu_btn_sel_06);
				showHelp(5);
			}else if(v==btn_tab07){
				btn_tab07.setBackgroundResource(R.drawable.phonics_submenu_btn_sel_07);
				showHelp(6);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slides);
		
		setTabInfo();

		// 슬라이드 뷰1
		SlidesView1 = (SlidesView)findViewById(R.id.slide01);
		// Each wheel gets its column index (0 to 3) and this activity as its listener, so its
		// selection callbacks reach onSelectedBegin and onSelectedEnd.
		SlidesView1.setWordList(0, this);
		// 슬라이드 뷰2
		SlidesView2 = (SlidesView)findViewById(R.id.slide02);
		SlidesView2.setWordList(1, this);
		// 슬라이드 뷰3
		SlidesView3 = (SlidesView)findViewById(R.id.slide03);
		SlidesView3.setWordList(2, this);
		// 슬라이드 뷰4
		SlidesView4 = (SlidesView)findViewById(R.id.slide04);
		SlidesView4.setWordList(3, this);
		//음절 음원 듣기 버튼
		btn_play_sound01 = (Button)findViewById(R.id.btn_play_sound01);
		btn_play_sound01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is the four selections joined in wheel order. For example, "c", "a ",
				// "t" and "" give "ca t", which becomes "slides_cat_2.mp3" once spaces are
				// stripped.
				String name = SlidesView1.getSelectItemString()+SlidesView2.getSelectItemString()+SlidesView3.getSelectItemString()+SlidesView4.getSelectItemString();
				// This is the same "_2" syllable path that onSelectedEnd probes to decide whether
				// the buttons are enabled.
				String full_path = "SlidesSound/Syllabic/slides_"+name.replaceAll(" ", "")+"_2.mp3";
				playSound(full_path);
			}
		});
		//단어 음원 듣기 버튼
		btn_play_sound02 = (Button)findViewById(R.id.btn_play_sound02);
		btn_play_sound02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = SlidesView1.getSelectItemString()+SlidesView2.getSelectItemString()+SlidesView3.getSelectItemString()+SlidesView4.getSelectItemString();
				// The word file has no suffix, and its existence is never probed. If it is absent,
				// playSound's catch shows the dialog.
				String full_path = "SlidesSound/Word/slides_"+name.replaceAll(" ", "")+".mp3";
				playSound(full_path);
			}
		});
		
        // The tab listener reads these fields, so they must be assigned before any tab can be
        // clicked.
        btn_tab01 = (Button)findViewById(R.id.btn_tab01);
        btn_tab02 = (Button)findViewById(R.id.btn_tab02);
        btn_tab03 = (Button)findViewById(R.id.btn_tab03);
        btn_tab04 = (Button)findViewById(R.id.btn_tab04);
        btn_tab05 = (Button)findViewById(R.id.btn_tab05);
        btn_tab06 = (Button)findViewById(R.id.btn_tab06);
        btn_tab07 = (Button)findViewById(R.id.btn_tab07);
        
        btn_tab01.setOnClickListener(tabOnClickListener);
        btn_tab02.setOnClickListener(tabOnClickListener);
        btn_tab03.setOnClickListener(tabOnClickListener);
        btn_tab04.setOnClickListener(tabOnClickListener);
        btn_tab05.setOnClickListener(tabOnClickListener);
        btn_tab06.setOnClickListener(tabOnClickListener);
        btn_tab07.setOnClickListener(tabOnClickListener);
        //도움말 닫기 버튼
        Button btn_help_close = (Button)findViewById(R.id.btn_help_close);
        btn_help_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideHelp();
				// Closing the help panel also returns every tab to its unselected image.
				btn_tab01.setBackgroundResource(R.drawable.phonics_submenu_btn_01);
				btn_tab02.setBackgroundResource(R.drawable.phonics_submenu_btn_02);
				btn_tab03.setBackgroundResource(R.drawable.phonics_submenu_btn_03);
				btn_tab04.setBackgroundResource(R.drawable.phonics_submenu_btn_04);
				btn_tab05.setBackgroundResource(R.drawable.phonics_submenu_btn_05);
				btn_tab06.setBackgroundResource(R.drawable.phonics_submenu_btn_06);
				btn_tab07.setBackgroundResource(R.drawable.phonics_submenu_btn_07);
			}
		});
        // checked_name starts as "", so this first call probes the asset for the initial
        // combination and sets the starting button state.
        onSelectedEnd();
	}
	//도움말 기능
	public void showHelp(int idx){
		// Both views are looked up by id on every call, and the help list is filled for the given
		// index before the panel is shown.
		View layout_help = findViewById(R.id.layout_help);
		SlidesHelpView list_help = (SlidesHelpView)findViewById(R.id.list_help);
		list_help.setWordList(idx);
		layout_help.setVisibility(View.VISIBLE);
	}
	public void hideHelp(){
		View layout_help = findViewById(R.id.layout_help);
		layout_help.setVisibility(View.INVISIBLE);
	}
	
	
	@Override
	public void onSelectedBegin() {
		// The play buttons are dimmed to half opacity while a wheel is moving.
		btn_play_sound01.setEnabled(false);
		btn_play_sound02.setEnabled(false);
		btn_play_sound01.setAlpha(0.5f);
		btn_play_sound02.setAlpha(0.5f);
		
		// Clearing checked_name makes the next onSelectedEnd probe again, even if the wheels
		// settle back on the same combination.
		checked_name = "";
	}
	
	/**
	 * This holds the last combination whose asset was probed, and it is compared ignoring case.
	 */
	String checked_name = "";
	@Override
	public void onSelectedEnd() {
		try{
			String name = SlidesView1.getSelectItemString()+SlidesView2.getSelectItemString()+SlidesView3.getSelectItemString()+SlidesView4.getSelectItemString();
			
			// If the combination is unchanged, the button state is left as it is.
			if(!checked_name.equalsIgnoreCase(name)){
				checked_name = name;
				String full_path = "SlidesSound/Syllabic/slides_"+name.replaceAll(" ", "")+"_2.mp3";
				
				// openFd throws IOException when the asset is missing, so a missing file ends up
				// in the catch, which disables the buttons.
				AssetFileDescriptor afd = getAssets().openFd(full_path);
				Log.d("SlidesView", "afd : " + afd);
				if(afd!=null){
					btn_play_sound01.setEnabled(true);
					btn_play_sound02.setEnabled(true);
					btn_play_sound01.setAlpha(1.0f);
					btn_play_sound02.setAlpha(1.0f);
				}else{
					btn_play_sound01.setEnabled(false);
					btn_play_sound02.setEnabled(false);
					btn_play_sound01.setAlpha(0.5f);
					btn_play_sound02.setAlpha(0.5f);
				}
				afd.close();
			}
		}catch(IOException e){
			// This branch covers a missing syllable asset and leaves both buttons disabled and
			// dimmed.
			btn_play_sound01.setEnabled(false);
			btn_play_sound02.setEnabled(false);
			
			btn_play_sound01.setAlpha(0.5f);
			btn_play_sound02.setAlpha(0.5f);
		}
	}
	
	public void playSound(String full_path){
		try{
			// The previous player is released before a new one is created, so only one sound plays
			// at a time.
			if(audio_play!=null){
				audio_play.release();
			}
			Log.d("SlidesView", "full_path : " + full_path);
			AssetFileDescriptor afd = getAssets().openFd(full_path);
			audio_play = new MediaPlayer();
			// The offset and length limit playback to this asset's slice of the descriptor.
			audio_play.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// prepare runs synchronously, so start is called only once the player is ready.
			audio_play.prepare();
			audio_play.start();
			afd.close();
		}catch(IOException e){
			// Any IOException, such as a missing asset or a prepare failure, shows a notice saying
			// that no combined word exists and pointing to the word-combination view.
			new CustomDialog(this, 0, "알림", "조합 된 단어가 없습니다.\n[단어조합보기]를 참고 하세요.", 0, null, null).show();
		}
	}
}
