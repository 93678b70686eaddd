/*
 * Holds one question's built state: its type number, its root layout, and the lists of touch areas
 * that the question views hit-test. These cover sound buttons, select numbers, drag sources and
 * targets, and line start and end dots. Every collection starts empty, so a getter returns an
 * empty collection rather than null until a setter replaces it.
 */
package com.drarenor.cat.questionview;

import android.graphics.Point;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionInfo {
	private int questionType;
	private FrameLayout questionLayout;
	/**
	 * Starting empty rather than null lets size checks such as getSoundList().size()==0 work for a
	 * question without sounds.
	 */
	private ArrayList<SoundInfo> soundList = new ArrayList<SoundInfo>();
	private ArrayList<SelectNumberInfo> select_number_List = new ArrayList<SelectNumberInfo>();
	private ArrayList<DragStartInfo> drag_start_List = new ArrayList<DragStartInfo>();
	private ArrayList<DragEndInfo> drag_end_List = new ArrayList<DragEndInfo>();
	private ArrayList<LineStartInfo> line_start_List = new ArrayList<LineStartInfo>();
	private ArrayList<LineEndInfo> line_end_List = new ArrayList<LineEndInfo>();
	/**
	 * Integer keys mapped to points; empty until filled through the getter or replaced by the
	 * setter.
	 */
	private HashMap<Integer, Point> answer_check_img_Map = new HashMap<Integer, Point>();

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public FrameLayout getQuestionLayout() {
		return questionLayout;
	}

	public void setQuestionLayout(FrameLayout questionLayout) {
		this.questionLayout = questionLayout;
	}

	/**
	 * Returns the live list, so adding to it changes this object's state.
	 */
	public ArrayList<SoundInfo> getSoundList() {
		return soundList;
	}

	public void setSoundList(ArrayList<SoundInfo> soundList) {
		this.soundList = soundList;
	}

	public ArrayList<SelectNumberInfo> getSelect_number_List() {
		return select_number_List;
	}

	public void setSelect_number_List(ArrayList<SelectNumberInfo> select_number_List) {
		this.select_number_List = select_number_List;
	}

	public ArrayList<DragStartInfo> getDrag_start_List() {
		return drag_start_List;
	}

	public void setDrag_start_List(ArrayList<DragStartInfo> drag_start_List) {
		this.drag_start_List = drag_start_List;
	}

	public ArrayList<DragEndInfo> getDrag_end_List() {
		return drag_end_List;
	}

	public void setDrag_end_List(ArrayList<DragEndInfo> drag_end_List) {
		this.drag_end_List = drag_end_List;
	}

	public ArrayList<LineStartInfo> getLine_start_List() {
		return line_start_List;
	}

	public void setLine_start_List(ArrayList<LineStartInfo> line_start_List) {
		this.line_start_List = line_start_List;
	}
	
	public ArrayList<LineEndInfo> getLine_end_List() {
		return line_end_List;
	}
	
	public void setLine_end_List(ArrayList<LineEndInfo> line_end_List) {
		this.line_end_List = line_end_List;
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<Integer, Point> getAnswer_check_img_Map() {
		return answer_check_img_Map;
	}

	public void setAnswer_check_img_Map(HashMap<Integer, Point> answer_check_img_Map) {
		this.answer_check_img_Map = answer_check_img_Map;
	}
}
