package com.drarenor.cat.net;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.drarenor.cat.data.ParamList;
import com.drarenor.cat.data.WasRawData;
import com.drarenor.cat.etc.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/*
 * 웹 서버 조작 웹 서버의 모든 기능은  이클래스를 통해 구현한다.
 */
public class NetCtrl {
	private static final String LOG_TAG = NetCtrl.class.getSimpleName();
	private Context mCtx = null;
	
	public final static int DB_VERSION = 1;
	public final static String DB_NAME = "KSoap2";
	
	public final static String NAMESPACE = "http://vendor.example";
	public final static String SOAP_ACTION = "http://schemas.xmlsoap.org/wsdl/soap/";
	public final static String WAS_SERVER_IP = "http://soap.example:30000/Service/services/AppWebService?wsdl"; // 웹 서버
	public final static String JSP_SERVER_IP = "http://soap.example:30000/Service/sync.jsp"; // 웹 서버
	public final static String URL_CDN_RES = "http://cdn.example/Resource";
	public final static String URL_PREVIEW = "http://app.example/mobile/contents/TextbookPreview";

	public final static String TAG = "ksoap2_test";
	
	public NetCtrl(Context ctx) {
		mCtx = ctx;
	}
	
	/*
	 * 웹 서버의 메소드를 호출한다.
	 * 결과 문자열의 첫 글자는 에러 코드(mErr)로 처리하고 나머지는 mData가 된다.
	 *  'E' : 일반적인 에러
	 *  'EN': 인터넷 사용불가능
	 *  결과 문자열이 한 글자뿐일때 mErr=결과 문자열, mData= null
	 */
	public WasRawData getMethodResult(String methodName, ParamList pList) {
		// The first character of the reply is always the error code and the rest is the data. For
		// example, "Xabc" gives mErr "X" and mData "abc". A one-character reply gives mErr with
		// that character and mData null.
		WasRawData recv = new WasRawData();
		String result_string = "";
		
		if ( !Utils.isNetworkAvailable(mCtx) ) {	// 인터넷 연결 확인
			recv.mErr = WasRawData.ERROR_NETWORK;
			recv.mData = "Err : " + "인터넷 연결이 안되어 있습니다.";
		}
		else {
			result_string = getKsoap2Result(methodName, pList);
			Utils.logD(LOG_TAG, "getMethodResult() :" + result_string);

			if ( null == result_string ) {	// 웹서버의 반응값 없음 (무조건 에러)
				recv.mErr = WasRawData.ERROR;	// 에러
				recv.mData = null;
			}
			else {
				Utils.logD(LOG_TAG, "len :" + result_string.length());
				// getKsoap2Result returns "" for every exception, so a failed call ends up here as
				// ERROR_NETWORK, not ERROR.
				if ( 0 == result_string.length() ) {	// 웹서버는 반응하였지만 리턴값은 없음, 또는 통신 예외
					recv.mErr = WasRawData.ERROR_NETWORK;
					recv.mData = null;
				}
				else if ( 1 == result_string.length() ) {	// 에러 코드만 있고 데이터는 없음
					recv.mErr = result_string;
					recv.mData = null;
				}
				else {
					recv.mErr = result_string.substring(0, 1);
					recv.mData = result_string.substring(1);
				}
			}
		}
		return recv;
	}
	
	/*
	 * KSoap2 를 사용하여 해당 메소드의 결과를 얻어 낸다
	 */
	private String getKsoap2Result(String methodName, ParamList pList) {
		String result = "";
		String tmp = null;
		
		try
		{	
			Utils.logD(LOG_TAG, "NAMESPACE : ["+ NAMESPACE + "]");
			Utils.logD(LOG_TAG, "methodName : ["+ methodName + "]");

			HttpTransportSE androidHttpTransport = new HttpTransportSE(WAS_SERVER_IP);

			SoapObject request = new SoapObject(NAMESPACE, methodName);
			
			if ( null != pList ) {
				ArrayList<ParamList.ParamData> parameter = pList.mParamList;
				for (int i = 0; i < parameter.size(); i++) {
					// A byte-array parameter is sent as the EUC-KR bytes of its string value. Any
					// other type value is skipped and not added.
					ParamList.ParamData pData = parameter.get(i);

					// 0: 문자열, 1: EUC-KR 바이트 배열
					if (pData.type == ParamList.PARAM_TYPE_STRING)
						request.addProperty(pData.key, pData.value);
					else if (ParamList.PARAM_TYPE_BYTEARRAY == pData.type)
						request.addProperty(pData.key, pData.value.getBytes("EUC-KR"));
				}
			}

			// Registering MarshalBase64 lets the byte[] properties added above be written into the
			// envelope as Base64.
			SoapSerializationEnvelope  envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			(new MarshalBase64()).register(envelope);
			envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;

			androidHttpTransport.call(SOAP_ACTION, envelope);

			tmp = envelope.getResponse().toString();
			Utils.logD(LOG_TAG, "Base64.decode");
			// The SOAP response is Base64 text, and the decoded bytes are read as EUC-KR. Both
			// steps must match what the server sends, or the characters come out garbled.
			byte[] result_byte = Base64.decode(tmp, Base64.DEFAULT);
			Utils.logD(LOG_TAG, "Method_Result_Complete");
			result = toUTF(result_byte);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Utils.logE(LOG_TAG, "Method_Result_False");
			result =  "";	// 통신 예외: getMethodResult 에서 'EN' 으로 처리
		}

		return result;
	}

	/*
	 * byte를 유니코드로 변환
	 */
	private String toUTF(byte[] result)
	{
		// If decoding fails partway, the text read so far is returned, which may be "".
		String tmp = null;
		String result_UTF = "";

		InputStreamReader isReaderEUCKR = null;
		BufferedReader bufReaderEUCKR = null;

		try
		{
			ByteArrayInputStream s_byte = new ByteArrayInputStream(result);
			isReaderEUCKR = new InputStreamReader(s_byte, "euc-kr");  //결과 문자열 euc-kr 변환
			bufReaderEUCKR = new BufferedReader(isReaderEUCKR);
			// readLine drops the line terminators, so "a\r\nb" becomes "ab". Multi-line results
			// are joined without newlines.
			while ((tmp = bufReaderEUCKR.readLine()) != null)
				result_UTF += tmp;
			Log.d(LOG_TAG, "UTF-8 Change");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Utils.logE(LOG_TAG, "err : " + e.getMessage());
		}
		finally
		{
			try	{
				if (bufReaderEUCKR != null)
					bufReaderEUCKR.close();
				if ( isReaderEUCKR != null )
					isReaderEUCKR.close();
			}catch(Exception e) { }
		}

		return result_UTF;
	}

	/*
	 * CDN으로부터 파일 다운로드 (리소스)
	 */
	public boolean downloadRes(String sDownPath)
	{
		// A null path or one with a ".." segment is refused before any URL or file path is built
		// from it.
		if ( null == sDownPath || hasParentSegment(sDownPath) )
			return false;

		// URL 주소와 저장될 파일 경로
		boolean nRetVal = false;
		String sPath = null;
		String sURL = null;

		try
		{		
			// 경로의 공백 인코딩
			sURL = URL_CDN_RES + sDownPath.replace(" ", "%20");
			sPath = Utils.getResourcePathName(mCtx, sDownPath);  

			Utils.logD(LOG_TAG,"url : " + sURL);
			URL url = new URL(sURL);    //URL 생성 
			HttpURLConnection httpUrlConnection = (HttpURLConnection)url.openConnection(); //Connection 생성

			// 설정
			httpUrlConnection.setRequestMethod("GET");              
			httpUrlConnection.setDefaultUseCaches(false);           
			httpUrlConnection.setDoInput(true);                     //true:서버로부터 응답을 받겠다.
			httpUrlConnection.setDoOutput(false);                   //false:서버로 값을 전송하지 않는다. (true면 GET이 POST로 바뀐다)
			httpUrlConnection.setConnectTimeout(15000);             //15초(연결 시도시간)
			httpUrlConnection.setReadTimeout(30000);                //30초(데이터 읽어오는 시간)
			httpUrlConnection.connect();		

			if(httpUrlConnection.getResponseCode() == 200){

				InputStream inputHttpConnStream = httpUrlConnection.getInputStream();   //연결된 Connection의 자료를 읽는다.						
				int nContentLength = httpUrlConnection.getContentLength();              //파일 사이즈 얻기							

				File copyFile = 	new File(sPath);                 //복사할 장소경로
				// createNewFile returns false when the file already exists. FileOutputStream then
				// overwrites its contents from the start.
				copyFile.createNewFile();                                               
				FileOutputStream fileOs = new FileOutputStream(copyFile);               

				//Read File Size Checking (길이를 모르면(-1) 끝까지 읽는다)
				int total = 0;
				byte[] buff = new byte[1024 * 32];					
				try {
					// A content length of -1 means the size is unknown, so reading goes on until
					// the stream ends. Otherwise it stops once total reaches the length. A stream
					// that ends early also ends the loop, and the method still returns true.
					while(nContentLength < 0 || total < nContentLength)
					{
						int read = inputHttpConnStream.read(buff);

						if (read <= 0)
							break;

						fileOs.write(buff, 0, read);
						total += read;									
						// An interrupt here throws InterruptedException, which the outer catch
						// turns into a false return.
						Thread.sleep(1);
					}
				} finally {
					fileOs.close();		
					inputHttpConnStream.close();
				}
				httpUrlConnection.disconnect();

				nRetVal = true;
			}
			else{
				httpUrlConnection.disconnect();
				Utils.logD(LOG_TAG, "Server Connect err code : " + httpUrlConnection.getResponseCode());
				return false;
			}
		}
		catch(Exception e)
		{ 			      
			e.printStackTrace();
		}

		return nRetVal;
	}
	
	/*
	 * CDN으로부터 파일 다운로드 (프리뷰 이미지)
	 */
	public boolean downloadPreviewThumnil(String code)
	{
		// Same rules as downloadRes. The file fetched is always th_01.jpg under URL_PREVIEW/code.
		if ( null == code || hasParentSegment(code) )
			return false;

		// URL 주소와 저장될 파일 경로
		boolean nRetVal = false;
		String sPath = null;
		String sURL = null;

		try
		{		
			sURL = URL_PREVIEW + "/" + code + "/" + "th_01.jpg";
			sPath = Utils.getPreViewThumnilPathName(mCtx, code);  

			Utils.logD(LOG_TAG,"url : " + sURL);
			URL url = new URL(sURL);    //URL 생성 
			HttpURLConnection httpUrlConnection = (HttpURLConnection)url.openConnection(); //Connection 생성

			// 설정
			httpUrlConnection.setRequestMethod("GET");              
			httpUrlConnection.setDefaultUseCaches(false);           
			httpUrlConnection.setDoInput(true);                     //true:서버로부터 응답을 받겠다.
			httpUrlConnection.setDoOutput(false);                   //false:서버로 값을 전송하지 않는다. (true면 GET이 POST로 바뀐다)
			httpUrlConnection.setConnectTimeout(15000);             //15초(연결 시도시간)
			httpUrlConnection.setReadTimeout(30000);                //30초(데이터 읽어오는 시간)
			httpUrlConnection.connect();		

			if(httpUrlConnection.getResponseCode() == 200){

				InputStream inputHttpConnStream = httpUrlConnection.getInputStream();   //연결된 Connection의 자료를 읽는다.						
				int nContentLength = httpUrlConnection.getContentLength();              //파일 사이즈 얻기							

				File copyFile = 	new File(sPath);                 //복사할 장소경로
				copyFile.createNewFile();                                               
				FileOutputStream fileOs = new FileOutputStream(copyFile);               

				//Read File Size Checking (길이를 모르면(-1) 끝까지 읽는다)
				int total = 0;
				byte[] buff = new byte[1024 * 32];					
				try {
					while(nContentLength < 0 || total < nContentLength)
					{
						int read = inputHttpConnStream.read(buff);											
						
						if (read <= 0)
							break;
						
						fileOs.write(buff, 0, read);
						total += read;
						
						Thread.sleep(1);
					}
				} finally {
					fileOs.close();		
					inputHttpConnStream.close();
				}
				httpUrlConnection.disconnect();

				nRetVal = true;
			}
			else{
				httpUrlConnection.disconnect();
				Utils.logD(LOG_TAG, "Server Connect err code : " + httpUrlConnection.getResponseCode());
				return false;
			}
		}
		catch(Exception e){ 			      
			e.printStackTrace();
		}

		return nRetVal;
	}
	
	/*
	 * 경로에 상위 폴더(..) 구성요소가 있는지 확인
	 */
	private static boolean hasParentSegment(String path) {
		// Splits on both '/' and '\' and trims each segment, so "a/../b" and "a\ ..\b" are
		// rejected, but "a..b" passes.
		for (String seg : path.split("[/\\\\]")) {
			if ("..".equals(seg.trim()))
				return true;
		}
		return false;
	}

	/*
	 *  HTTP Get 방식으로 데이터를 주고 받는다. 
	 *  리턴 값으로 InputStream 를 받는다. 
	 */
	public InputStream getHttp(String sConnectUrl) {

		InputStream is = null;	

		try{
			Utils.logD(LOG_TAG, "Url : " + sConnectUrl);
			
			// The URL is decoded before use, so "%2F" becomes "/" and "+" becomes a space. Callers
			// pass it in its encoded form.
			String sURL = URLDecoder.decode(sConnectUrl);		
			URL UrlPost = new URL(sURL);								// URL 생성 		
			HttpURLConnection httpUrlConnection = (HttpURLConnection)UrlPost.openConnection();	// Connection 생성

			// 설정        
			httpUrlConnection.setRequestMethod("GET");           
			httpUrlConnection.setDefaultUseCaches (false);           
			httpUrlConnection.setDoInput(true);     //true:서버로부터 응답을 받겠다. 
			httpUrlConnection.setDoOutput(false);   //false:서버로 값을 전송하지 않는다.(true면 GET이 POST로 바뀐다) 
			httpUrlConnection.setConnectTimeout(15000);  //15초(연결 시도시간) 
			httpUrlConnection.setReadTimeout(30000); //30초(데이터 읽어오는 시간) 

			// 접속
			httpUrlConnection.connect();

			int ErrorCode = httpUrlConnection.getResponseCode();
			String ErrorMsg = httpUrlConnection.getResponseMessage();

			Utils.logD(LOG_TAG, " Code : " + ErrorCode);
			Utils.logD(LOG_TAG, " Msg : " + ErrorMsg);

			// Http Request 검사
			if ( httpUrlConnection.getResponseCode() != 200 ){
				httpUrlConnection.disconnect(); // 접속해제
				is = null;
			}

			else {
				is = httpUrlConnection.getInputStream();

				if (is == null){
					Utils.logD(LOG_TAG, " is : " + is);
					is = null;
				}
			}
		}
		catch(Exception e){ 			      
			e.printStackTrace();
		}

		// Null means a non-200 reply or an exception. On success the connection stays open, and
		// the caller owns the stream and must close it.
		return is;
	}
}
