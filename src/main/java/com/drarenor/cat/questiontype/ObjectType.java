/*
 * Holds the attributes shared by every question object, each as a raw string with its own getter
 * and setter, and does no parsing or checking of its own. A caller that needs a number, such as a
 * position, size or index, must convert the string itself and handle null. The type name is the
 * only field without a setter, and getTypeName returns null until a subclass assigns it.
 */
package com.drarenor.cat.questiontype;

/**
 * Common part of every question object. All attributes are kept as the strings read from the
 * question XML; a missing attribute stays null. Each subclass sets typeName to its tag name.
 */
public abstract class ObjectType {

	/**
	 * Package-private with no setter, so only code in com.drarenor.cat.questiontype can assign it;
	 * a subclass that never sets it reports null as its type name.
	 */
	String typeName;

	/**
	 * The setters store the given reference unchanged: null, an empty string or padded text is
	 * kept exactly as passed, with no trimming or validation.
	 */
	private String text;
	/**
	 * Position and size stay text; no unit or number format is fixed here, so every reader parses
	 * them itself.
	 */
	private String x;
	private String y;
	private String w;
	private String h;
	private String numPos;
	private String selNum;
	private String numType;
	private String useType;
	private String src;
	private String groupID;
	private String visible;
	private String fontSize;
	private String fontName;
	private String isQOrderDisplay;
	private String answerIndex;
	private String sndSrc;

	public String getTypeName() {
		return typeName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

	public String getNumPos() {
		return numPos;
	}

	public void setNumPos(String numPos) {
		this.numPos = numPos;
	}

	public String getSelNum() {
		return selNum;
	}

	public void setSelNum(String selNum) {
		this.selNum = selNum;
	}

	public String getNumType() {
		return numType;
	}

	public void setNumType(String numType) {
		this.numType = numType;
	}

	public String getUseType() {
		return useType;
	}

	public void setUseType(String useType) {
		this.useType = useType;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getIsQOrderDisplay() {
		return isQOrderDisplay;
	}

	public void setIsQOrderDisplay(String isQOrderDisplay) {
		this.isQOrderDisplay = isQOrderDisplay;
	}

	public String getAnswerIndex() {
		return answerIndex;
	}

	public void setAnswerIndex(String answerIndex) {
		this.answerIndex = answerIndex;
	}

	public String getSndSrc() {
		return sndSrc;
	}

	public void setSndSrc(String sndSrc) {
		this.sndSrc = sndSrc;
	}
}
