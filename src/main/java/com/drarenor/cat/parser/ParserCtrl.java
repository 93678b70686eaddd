package com.drarenor.cat.parser;

import android.content.Context;

import com.drarenor.cat.data.RetData;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.questiontype.ArrowShape;
import com.drarenor.cat.questiontype.DropBox;
import com.drarenor.cat.questiontype.HtmlText;
import com.drarenor.cat.questiontype.Img;
import com.drarenor.cat.questiontype.InputBox;
import com.drarenor.cat.questiontype.KeyBoard;
import com.drarenor.cat.questiontype.OX;
import com.drarenor.cat.questiontype.ObjectType;
import com.drarenor.cat.questiontype.PlainText;
import com.drarenor.cat.questiontype.Sound;
import com.drarenor.cat.questiontype.UnformedShape;
import com.drarenor.cat.questionview.Question;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParserCtrl {
	public static final String SPLIT_DATA = "\u0001";
	public static final String SPLIT_COLUNM = "\u000E";
	public static final String SPLIT_ROW = "\u0015";
	private static final String LOG_TAG = ParserCtrl.class.getSimpleName();

	private Context mCtx = null;
	
	public ParserCtrl(Context c){
		mCtx = c;
	}
	
	public RetData parserString(String result) {
		Utils.logD(LOG_TAG, " parserString()~ mCtx : " + mCtx);

		try {
			RetData data = new RetData();

			String[] default_data = result.split(SPLIT_COLUNM);
			String[] colunm_names = default_data[0].split(SPLIT_DATA);
			data.mColunms = colunm_names;

			if (default_data.length >= 2) {
				String[] rows = default_data[1].split(SPLIT_ROW);
				for (int i = 0; i < rows.length; ++i) {
					String[] row_value = rows[i].split(SPLIT_DATA);
					data.addRow(row_value);
				}
			}

			return data;
		} catch (Exception e) {
			Utils.logE(LOG_TAG, "err : " + e.getMessage());
			e.printStackTrace();
		}

		return null;
	}

	public String getRawString(RetData wData) {
		if (wData.mColunms != null) {
			StringBuffer rowCol = new StringBuffer();
			for (int i = 0; i < wData.mColunms.length; ++i) {
				rowCol.append(wData.mColunms[i]);
				if (i < wData.mColunms.length - 1) {
					rowCol.append(SPLIT_DATA);
				}
			}
			rowCol.append(SPLIT_COLUNM);

			for (int i = 0; i < wData.mRows.size(); ++i) {
				String[] rows = wData.mRows.get(i);
				for (int j = 0; j < rows.length; ++j) {
					rowCol.append(rows[j]);
					if (j < rows.length - 1) {
						rowCol.append(SPLIT_DATA);
					}
				}
				rowCol.append(SPLIT_ROW);
			}
			String s = rowCol.toString();
			Utils.logD(LOG_TAG, "rawStr : " + s);
			return s;
		}
		return null;
	}

	/** 파싱 */
	public RetData receiveJspParsing(InputStream is) {
		Utils.logD(LOG_TAG, "ReceiveParsing start   ");
		String sTag = ""; // 현재 Tag 이름
		boolean isTag = false;// Tag 인가 아닌가
		try {
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();

			// This allows the parser to support namespaces.
			parserCreator.setNamespaceAware(true);
			XmlPullParser xpp = parserCreator.newPullParser();

			xpp.setInput(is, "euc-kr");
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					Utils.logD(LOG_TAG, "START_DOCUMENT");
					break;

				case XmlPullParser.START_TAG:

					// 시작 태그의 이름을 가져와서 tag라는 변수에 담습니다.
					sTag = xpp.getName();
					isTag = true;
					break;

				case XmlPullParser.END_TAG:
					sTag = xpp.getName();
					isTag = false;
					break;

				case XmlPullParser.TEXT:
					if (isTag) {
						Utils.logD(LOG_TAG, "TEXT [" + sTag + "] = " + xpp.getText().trim());
						if(sTag.equalsIgnoreCase("result")){
							return parserString(xpp.getText().trim());
						}
					}

					break;

				default:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.logE(LOG_TAG, "ReceiveParsing() Exception = " + e.getMessage());
		}
		return null;
	}
	
	/* Xml파일을 String을 받아서 SDCARD에 저장. */
	public static boolean saveXmlFile(String xml, String sPath)
	{
		boolean ret = true;
		try {

			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version='1.0' encoding='utf-8'?>");
			sb.append(xml);

			File copyFile = new File(sPath);
			copyFile.createNewFile();
			FileOutputStream fileOs = new FileOutputStream(copyFile);
			//xml 쓸 때 앞에 xml version 명시해야 함.
			
			try {
				fileOs.write(sb.toString().getBytes());
			} finally {
				fileOs.close();
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}

		return ret;
	}
	
	/*count 를 구하기 위함. Img, sound 경로로 resultList를 만들어서
	 * ArrayList<String>에 add한 뒤 return 한다.*/
	public static ArrayList<String> getXmlResult_Strng(Context c, String xml){
		
		String sPath = Utils.getExternalStoragePublicPath(c) + "temp20120731Xml.xml";
		
		if(saveXmlFile(xml, sPath)){//xml로 저장성공.
			return getXmlResult_Src(sPath);			
		}else{
			return null;
		}
	}

	/*현재 SDCARD에 있는 XML파일의 경로를 받아서 resultList를 만들어서
	 * ArrayList<String>에 add한 뒤 return 한다.*/
	public static ArrayList<String> getXmlResult_Src(String filePath) {
		ArrayList<String> resultList = new ArrayList<String>();

		File file = new File(filePath);
		FileInputStream in = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			in = new FileInputStream(file);
			parser.setInput(in, "UTF-8");

			int parserEvent = parser.getEventType();

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG: // 파싱하기 시작...
					if (parser.getName().equals("Img")
							|| parser.getName().equals("Sound")) {
						String Src = parser.getAttributeValue(null, "Src");
						if (Src != null) {
							if (!Src.equals(""))
								resultList.add(Src);
						}
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;

				}// end of switch

				parserEvent = parser.next();
			} // end of while
		} catch (Exception e) {
			Utils.logE(LOG_TAG, "getXmlResult_Src() err : " + e.getMessage());
		} finally {
			try { if (in != null) in.close(); } catch (Exception e) { }
		}// end of try

		return resultList;

	} // end of parsing the xml file

	/** Xml result 반환 */
	public Question getXmlResult(String xmlData) {

		Question question = null;
		ArrayList<ObjectType> typeList = null;

		String qCode = null;
		String qType = null;
		String answer = null;
		String groupCount = null;
		
		String[] objectNames = new String[]{"ArrowShape", "DropBox", "HtmlText", "Img", "InputBox", "KeyBoard", "OX", "PlainText", "Sound", "UnformedShape"};
		String objectName = "";

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlData));

			int parserEvent = parser.getEventType();

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {

				case XmlPullParser.START_TAG: 
					try {
						boolean isObjectTypeTag = false;
						//0.objectName 가져오기
						for(int i = 0; i < objectNames.length; i++){
							if(objectNames[i].equals(parser.getName())){
								isObjectTypeTag = true;
								objectName = objectNames[i];
								break;
							}
						}
						
						//1.<QUESTION> 가져오기
						if (parser.getName().equals("Question")) {
							typeList = new ArrayList<ObjectType>();
							qCode = parser.getAttributeValue(null, "Qcode");
							qType = parser.getAttributeValue(null, "QType");
							answer = parser.getAttributeValue(null, "Answer");
							groupCount = parser.getAttributeValue(null, "GroupCount");
							break;
						}
						
						//2. <Object Type>가져오기
						if(isObjectTypeTag){
							HashMap<String, String> commonAttrMap = new HashMap<String, String>();
							
							String text = parser.getAttributeValue(null, "Text");
							commonAttrMap.put("text", text);
							String x = parser.getAttributeValue(null, "X");
							commonAttrMap.put("x", x);
							String y = parser.getAttributeValue(null, "Y");
							commonAttrMap.put("y", y);
							String w = parser.getAttributeValue(null, "W");
							commonAttrMap.put("w", w);
							String h = parser.getAttributeValue(null, "H");
							commonAttrMap.put("h", h);
							String numPos = parser.getAttributeValue(null, "NumPos");
							commonAttrMap.put("numPos", numPos);
							String selNum = parser.getAttributeValue(null, "SelNum");
							if(selNum == null || selNum.equals("")) selNum = "0";
							commonAttrMap.put("selNum", selNum);
							String numType = parser.getAttributeValue(null, "NumType");
							commonAttrMap.put("numType", numType);
							String useType = parser.getAttributeValue(null, "UseType");
							commonAttrMap.put("useType", useType);
							String src = parser.getAttributeValue(null, "Src");
							commonAttrMap.put("src", src);
							String groupID = parser.getAttributeValue(null, "GroupID");
							commonAttrMap.put("groupID", groupID);
							String visible = parser.getAttributeValue(null, "Visible");
							commonAttrMap.put("visible", visible);
							String fontSize = parser.getAttributeValue(null, "FontSize");
							commonAttrMap.put("fontSize", fontSize);
							String fontName = parser.getAttributeValue(null, "FontName");
							commonAttrMap.put("fontName", fontName);
							String isQOrderDisplay = parser.getAttributeValue(null, "IsQOrderDisplay");
							commonAttrMap.put("isQOrderDisplay", isQOrderDisplay);
							String answerIndex = parser.getAttributeValue(null, "AnswerIndex");
							commonAttrMap.put("answerIndex", answerIndex);
							String sndSrc = parser.getAttributeValue(null, "SndSrc");
							commonAttrMap.put("sndSrc", sndSrc);
							if(objectName.equals("ArrowShape")){
								String arrowColor = parser.getAttributeValue(null, "ArrowColor");
								
								ArrowShape arrowShape = new ArrowShape();
								setCommonAttribute(arrowShape, commonAttrMap);
								arrowShape.setArrowColor(arrowColor);
								typeList.add(arrowShape);
								
							}else if(objectName.equals("DropBox")){
								String border = parser.getAttributeValue(null, "Border");
								
								DropBox dropBox = new DropBox();
								setCommonAttribute(dropBox, commonAttrMap);
								dropBox.setBorder(border);
								typeList.add(dropBox);
								
							}else if(objectName.equals("HtmlText")){
								String border = parser.getAttributeValue(null, "Border");
								
								HtmlText htmlText = new HtmlText();
								setCommonAttribute(htmlText, commonAttrMap);
								htmlText.setBorder(border);
								typeList.add(htmlText);
								
							}else if(objectName.equals("Img")){
								Img img = new Img();
								setCommonAttribute(img, commonAttrMap);
								typeList.add(img);
								
							}else if(objectName.equals("InputBox")){
								String border = parser.getAttributeValue(null, "Border");
								
								InputBox inputBox = new InputBox();
								setCommonAttribute(inputBox, commonAttrMap);
								inputBox.setBorder(border);
								typeList.add(inputBox);
								
							}else if(objectName.equals("KeyBoard")){
								KeyBoard keyBoard = new KeyBoard();
								setCommonAttribute(keyBoard, commonAttrMap);
								typeList.add(keyBoard);
								
							}else if(objectName.equals("OX")){
								OX ox = new OX();
								setCommonAttribute(ox, commonAttrMap);
								typeList.add(ox);
								
							}else if(objectName.equals("PlainText")){
								String border = parser.getAttributeValue(null, "Border");
								
								PlainText plainText = new PlainText();
								setCommonAttribute(plainText, commonAttrMap);
								plainText.setBorder(border);
								typeList.add(plainText);
								
							}else if(objectName.equals("Sound")){
								Sound sound = new Sound();
								setCommonAttribute(sound, commonAttrMap);
								typeList.add(sound);
								
							}else if(objectName.equals("UnformedShape")){
								String border = parser.getAttributeValue(null, "Border");
								
								UnformedShape unformedShape = new UnformedShape();
								setCommonAttribute(unformedShape, commonAttrMap);
								unformedShape.setBorder(border);
								typeList.add(unformedShape);
							}
							
							objectName = "";
						}
						break;
						
					} catch (Exception e) {
						// stop parsing and hand back what has been built so far
						return question;
					}

				case XmlPullParser.END_TAG:
					
					try {
						
						//END_TAG.question
						if (parser.getName().equals("Question")) {
							question = new Question();
							question.setqCode(qCode);
							question.setqType(qType);
							question.setAnswer(answer);
							question.setGroupCount(groupCount);
							question.setTypeList(typeList);
						}
						break;
					} catch (Exception e) {
						return question;
					}
				}// end of switch

				parserEvent = parser.next();
			} // end of while
		} catch (Exception e) {
			Utils.logE(LOG_TAG, "getXmlResult() err : " + e.getMessage());
		}// end of try
		
		
		
		return question;
	}

	/**모든 ObjectType에 들어가는 공통 값을 설정*/
	public void setCommonAttribute(ObjectType type, HashMap<String, String> commonAttrMap){
		type.setText(commonAttrMap.get("text"));
		type.setX(commonAttrMap.get("x"));
		type.setY(commonAttrMap.get("y"));
		type.setW(commonAttrMap.get("w"));
		type.setH(commonAttrMap.get("h"));
		type.setNumPos(commonAttrMap.get("numPos"));
		type.setSelNum(commonAttrMap.get("selNum"));
		type.setNumType(commonAttrMap.get("numType"));
		type.setUseType(commonAttrMap.get("useType"));
		type.setSrc(commonAttrMap.get("src"));
		type.setGroupID(commonAttrMap.get("groupID"));
		type.setVisible(commonAttrMap.get("visible"));
		type.setFontSize(commonAttrMap.get("fontSize"));
		type.setFontName(commonAttrMap.get("fontName"));
		type.setIsQOrderDisplay(commonAttrMap.get("isQOrderDisplay"));
		type.setAnswerIndex(commonAttrMap.get("answerIndex"));
		type.setSndSrc(commonAttrMap.get("sndSrc"));
	}
	
	/*xml 폴더의 모든 파일에서 FontName 속성값을 모아
	 * 중복을 제거하고 정렬한 목록을 return 한다.*/
	public ArrayList<String> getXmlResult_Font(){
		ArrayList<String> resultList = new ArrayList<String>();

		String sPath = Utils.getExternalStoragePublicPath(mCtx) + "xml" + "/";
		File file = new File(sPath);

		//for(현재 sdcard xml폴더에 있는 모든 파일수만큼.
		//한 파일에서 FontName에 해당하는 속성값을 가져온다.
		//가져온 속성값을 arraylist에 추가한다.
		//모든 파일수만큼 돈 후에 arraystring을 return한다.
		
		File[] allFile = file.listFiles();
		if (allFile == null) {
			allFile = new File[0];
		}
		for(int i = 0; i < allFile.length; i++){
			File file_ = allFile[i];
			FileInputStream in = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				in = new FileInputStream(file_);
				parser.setInput(in, "UTF-8");

				int parserEvent = parser.getEventType();

				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent) {
					case XmlPullParser.START_TAG: // 파싱하기 시작...
						String FontName = parser.getAttributeValue(null, "FontName");
						if(FontName != null){
							if (!FontName.equals(""))
								resultList.add(FontName);
						}
						break;
					case XmlPullParser.TEXT:
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;

					}// end of switch
					parserEvent = parser.next();
				}// end of while
			} catch (Exception e) {
			} finally {
				try { if (in != null) in.close(); } catch (Exception e) { }
			}// end of try
		}
		
		HashSet hash = new HashSet(resultList);
		ArrayList returnList = new ArrayList(hash);
		Collections.sort(returnList);
		
		return returnList;
	}
	
	/**String answer를 파싱해서, String[] answerResult_FirstArray를 만들어 반환*/
	public String[] getAnswerResult_FirstArray(String answer) {
		String[] groupArray = answer.split("\\|\\|");
		int firstArrayCount = groupArray.length;
		if(firstArrayCount != 1)
			firstArrayCount += 1;
		String[] answerResult = new String[firstArrayCount];
		for(int i = 0; i < groupArray.length; i++){
			if(firstArrayCount == 1)
				answerResult[i] = groupArray[i];
			else
				answerResult[i+1] = groupArray[i];
		}
		return answerResult;
	}
	
	/**String answer를 파싱해서, String[][] answerResult_SecondArray를 만들어서 반환*/
	public String[][] getAnswerResult_SecondArray(String answer) {
		String[] groupArray = answer.split("\\|\\|");
		int firstArrayCount = groupArray.length;
		if(firstArrayCount != 1)
			firstArrayCount += 1;
		String[][] answerResult = new String[firstArrayCount][3];
		for(int i = 0; i < groupArray.length; i++){
			String[] answerIndexArray = groupArray[i].split("\\^");
			int secondArrayCount = answerIndexArray.length;
			if(firstArrayCount == 1){
				if(secondArrayCount == 1)
					answerResult[i] = answerIndexArray;
				else{
					answerResult[i] = new String[secondArrayCount + 1];
					for(int j = 0; j < secondArrayCount; j++){
						answerResult[i][j+1] = answerIndexArray[j];
					}
				}
			}
			else{
				if(secondArrayCount == 1)
					answerResult[i + 1] = answerIndexArray;
				else{
					answerResult[i + 1] = new String[secondArrayCount + 1];
					for(int j = 0; j < secondArrayCount; j++){
						answerResult[i+1][j+1] = answerIndexArray[j];
					}
				}
			}	
		}
		return answerResult;
	}
}
