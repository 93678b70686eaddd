package com.drarenor.cat.questionview;

/**
 * The drawn coordinates of one finished line, kept so it can be redrawn.
 */
class SavePoint {
	float startX;
	float startY;
	float endX;
	float endY;
	
	/**
	 * Values are stored as given; nothing is clipped or checked.
	 */
	public SavePoint(float startX, float startY, float endX, float endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}
}
