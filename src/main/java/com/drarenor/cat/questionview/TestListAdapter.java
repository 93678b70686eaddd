/*
 * List adapter that shows one row per question XML name, with the name and a type label. For each
 * row, getView looks up the XML by name through CatManager, parses it with ParserCtrl, and labels
 * the row only when the parsed question type is "3". Rows reuse inflated views through a
 * TestViewHolder stored as the view's tag.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarenor.cat.R;
import com.drarenor.cat.data.CatXmlInfo;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.parser.ParserCtrl;

import java.util.ArrayList;

public class TestListAdapter extends ArrayAdapter<String> {

	private ArrayList<String> mList;
	private LayoutInflater inflater;
	private CatManager cManager ;
	private ParserCtrl pCtrl ;

	public TestListAdapter(Context context, int textViewResourceId,
			ArrayList<String> xmlNames) {
		super(context, textViewResourceId, xmlNames);

		this.mList = xmlNames;

		cManager = CatManager.getInstant();
		pCtrl = new ParserCtrl(context);
		
		inflater = LayoutInflater.from(context);
	}

	public class TestViewHolder {
		public TextView test_qcode;
		public TextView test_qtype;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TestViewHolder testViewHolder;

		// Inflates only when no recycled view is given; the holder caches both TextViews so
		// findViewById runs once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.test_list_item, null);
			testViewHolder = new TestViewHolder();
			testViewHolder.test_qcode = (TextView) convertView.findViewById(R.id.test_qcode);
			testViewHolder.test_qtype = (TextView) convertView.findViewById(R.id.test_qtype);
			convertView.setTag(testViewHolder);
		} else {
			testViewHolder = (TestViewHolder) convertView.getTag();
		}
		
		String xmlName = mList.get(position);
		
		// A null entry skips the lookup and leaves the row's texts as they were.
		if(xmlName != null){
			CatXmlInfo catXmlInfo = cManager.selectQuestionXML(xmlName);
			// The XML is fetched and parsed each time a row is bound, not cached.
			Question question = pCtrl.getXmlResult(catXmlInfo.xml);
			
			testViewHolder.test_qcode.setText(xmlName);
			
			if(question.qType.equals("3")){
				testViewHolder.test_qtype.setText("드래그형");
			}else{
				testViewHolder.test_qtype.setText("");
			}
		}
		return convertView;
	}
}
