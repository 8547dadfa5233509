/*
 * Shows a list of article titles and dates for the category named by the intent extra "type", and
 * opens the content screen for the tapped article. onCreate sets the heading, shows progress
 * dialog 1 and starts a worker thread. That thread fetches the category page, decodes it, and
 * fills three parallel lists (titles, times, links) using regexes. It then signals the main-thread
 * handler, which dismisses the dialog and binds the lists to the ListView. A tap at position i
 * opens the link at urlList index i, so the three lists must line up index by index.
 */
package com.bradatro.myf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class CommonNewsListActivity extends Activity {
	
	private TextView customTitleText; //定制标题
	private ListView listView; 
	private SimpleAdapter adapter;
	/**
	 * titleList, timeList and urlList are filled by the worker thread and read on the UI thread
	 * only after the handler message. Entry i of each list is meant to describe the same article,
	 * which holds only if each regex finds its items in the same order and count.
	 */
	private List titleList = new ArrayList();
	private List timeList = new ArrayList();
	private List urlList = new ArrayList();
	private ImageButton backArrow;
	private String newsType;
	private ProgressDialog dialog;
	private ArrayList<String> tempUrlList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.news_list_common);
		// Installs the custom title layout; this has to come after setContentView, because the
		// custom_back views only exist once it is applied.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_back_title);
		
		//设置标题斌给一个activity起名字
		customTitleText = (TextView)findViewById(R.id.custom_backTextViewId);
		
		//获取Bundle中的参数
		newsType = getIntent().getExtras().getString("type");
		
		// An unrecognised type matches no branch and leaves the title view with its layout default
		// text.
		if("swzx_tzgg".equals(newsType)){
			customTitleText.setText("通知公告");
		}else if("swzx_swyw".equals(newsType)){
			customTitleText.setText("税务要闻");
		}else if("swzx_sjdt".equals(newsType)){
			customTitleText.setText("市局动态");
		}else if("swzx_jcdt".equals(newsType)){
			customTitleText.setText("基层动态");
		}else if("xxgk_zjwj".equals(newsType)){
			customTitleText.setText("总局文件");
		}else if("xxgk_sjwj".equals(newsType)){
			customTitleText.setText("市局文件");
		}else if("xxgk_zcjd".equals(newsType)){
			customTitleText.setText("政策解读");
		}else if("xxgk_zfxxgk_zfxxgkgd".equals(newsType)){
			customTitleText.setText("政府信息公开规定");
		}else if("xxgk_zfxxgk_zfxxgkzn".equals(newsType)){
			customTitleText.setText("政府信息公开指南");
		}else if("xxgk_zfxxgk_zfxxgkml".equals(newsType)){
			customTitleText.setText("政府信息公开目录");
		}else if("xxgk_zfxxgk_ysqgk".equals(newsType)){
			customTitleText.setText("依申请公开");
		}else if("xxgk_zfxxgk_zfxxgknb".equals(newsType)){
			customTitleText.setText("政府信息公开年报");
		}else if("bszn_bszn_swdj".equals(newsType)){
			customTitleText.setText("税务登记");
		}else if("bszn_bszn_rdyw".equals(newsType)){
			customTitleText.setText("认定业务");
		}else if("bszn_bszn_ssyh".equals(newsType)){
			customTitleText.setText("税收优惠");
		}else if("bszn_bszn_sbzs".equals(newsType)){
			customTitleText.setText("申报征收");
		}else if("bszn_bszn_nsjc".equals(newsType)){
			customTitleText.setText("纳税检查");
		}else if("bszn_bszn_swdl".equals(newsType)){
			customTitleText.setText("税务代理");
		}else if("bszn_bszn_fpyw".equals(newsType)){
			customTitleText.setText("发票业务");
		}else if("bszn_bszn_zmyw".equals(newsType)){
			customTitleText.setText("证明业务");
		}else if("bszn_bszn_xzjj".equals(newsType)){
			customTitleText.setText("行政救济");
		}else if("bszn_bszn_zbgl".equals(newsType)){
			customTitleText.setText("帐薄管理");
		}else if("bszn_bszt_ybnsr".equals(newsType)){
			customTitleText.setText("一般纳税人");
		}else if("bszn_bszt_xgmnsr".equals(newsType)){
			customTitleText.setText("小规模纳税人");
		}else if("bszn_bszt_gthnsr".equals(newsType)){
			customTitleText.setText("个体户纳税人");
		}else if("bszn_bszt_zzs".equals(newsType)){
			customTitleText.setText("增值税");
		}else if("bszn_bszt_sds".equals(newsType)){
			customTitleText.setText("所得税");
		}else if("bszn_bszt_xfs".equals(newsType)){
			customTitleText.setText("消费税");
		}else if("bszn_bszt_cgs".equals(newsType)){
			customTitleText.setText("车购税");
		}else if("bszn_bszt_wskt".equals(newsType)){
			customTitleText.setText("网上课堂");
		}else if("bszn_bszt_zcqqy".equals(newsType)){
			customTitleText.setText("走出去企业");
		}
		//获取ListView
		listView  = (ListView)findViewById(R.id.News_ListView);
		//为ListView中的每一条Item添加一个监听器
		listView.setOnItemClickListener(new ListViewClickListener());
		//返回按钮
		backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			  finish();	
			}	
		});
		
		//调用下面这个方法后onCreateDialog方法会被调用
		showDialog(1); 
		// Every exception from the fetch is swallowed, and the message is still sent afterwards.
		// The dialog is therefore dismissed even when loading fails, and the list is then bound
		// from whatever the lists hold, possibly nothing.
		new Thread(){
			public void run(){
				try{
					getSourceCode(newsType);//加载网页源码
				}catch(Exception e){}
				// The Runnable runs on the handler's thread and only enqueues message 0.
				// handleMessage ignores msg.what, so any message would trigger the same refresh.
				handler.post(new Runnable(){
					public void run(){
						try{
							handler.sendEmptyMessage(0); //此方法会导致handleMessage被调用
						}catch(Exception e){}
					}
				});
			}
		}.start();
	}
	//消息传递者
	private Handler handler = new Handler(){
		// The handler is created during field initialisation on the UI thread, so this runs on the
		// main looper where views may be touched.
		public void handleMessage(Message msg){
			//ProgressDialog关闭
			dialog.dismiss();
			setNewsListContent();
		}
	};
	
	/**
	 * 将每一条新闻的标题和时间填充到ListView
	 */
	private void setNewsListContent(){
		try{
			// The keys "title" and "time" in each row map fill the NewsTitle and NewsTime views of
			// the news_list row layout.
			adapter = new SimpleAdapter(this, getData(), R.layout.news_list, new String[]{"title", "time"}, new int[]{R.id.NewsTitle, R.id.NewsTime});
			listView.setAdapter(adapter);
		}catch (Exception e) {
			// Any failure while building rows is caught here, for example a timeList shorter than
			// titleList or a time shorter than 10 characters. Instead of a crash, the user sees a
			// toast.
			Log.e("error", "error", e);
			Toast.makeText(CommonNewsListActivity.this, "当前网络状态不佳,数据解析失败,请稍后重试~", 2).show();
		}
	}
	
	private List<Map<String, Object>> getData(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// The loop runs over titleList.size() and indexes timeList with the same i, so timeList
		// must have at least as many entries.
		for(int i=0; i<titleList.size(); i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", titleList.get(i));
			// Only the first 10 characters are kept, so a value shaped like "YYYY-MM-DD hh:mm"
			// shows just the "YYYY-MM-DD" part.
			map.put("time", timeList.get(i).toString().substring(0,10));
			list.add(map);
		}
		return list;
	}
	
	/**
	 * 跳转到新闻内容页
	 */
	private void goToNewsContent(String url){
		Intent intent = new Intent();
		intent.setClass(this, CommonNewsContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		// Passes the current heading text along, so the content screen shows the same category
		// title.
		bundle.putString("customTitle", customTitleText.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 解析HTML网页
	 */
	private void getSourceCode(String type) {
		// This stays null when the request throws, and the second try block then fails on it. In
		// that case the failure is only logged and all three lists stay empty.
		InputStream is = null;
		
		try {
			String typeUrl = "";
			
			//设置HTTP参数
			HttpClient httpClient = new DefaultHttpClient();
			// Both the connect timeout and the socket read timeout are 6000 ms.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);//连接超时
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);//响应超时 
			
			// A type matching no branch leaves typeUrl as the empty string set above.
			if("swzx_tzgg".equals(type)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=020008&fjdm=100";
			}else if("swzx_swyw".equals(type)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=04000101&fjdm=100";
			}else if("swzx_sjdt".equals(type)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=04000102&fjdm=100";
			}else if("swzx_jcdt".equals(type)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=04000103&fjdm=100";
			}else if("xxgk_zjwj".equals(type)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=01000301&fjdm=100";
			}else if("xxgk_sjwj".equals(type)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=01000302&fjdm=100";
			}else if("xxgk_zcjd".equals(type)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=01000303&fjdm=100";
			}else if("xxgk_zfxxgk_zfxxgkgd".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=01000801&fjdm=100";
			}else if("xxgk_zfxxgk_zfxxgkzn".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=01000802&fjdm=100";
			}else if("xxgk_zfxxgk_zfxxgkml".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=01000803&fjdm=100";
			}else if("xxgk_zfxxgk_ysqgk".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=01000804&fjdm=100";
			}else if("xxgk_zfxxgk_zfxxgknb".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=01000805&fjdm=100";
			}else if("bszn_bszn_swdj".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02000301&fjdm=100";
			}else if("bszn_bszn_rdyw".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02000302&fjdm=100";
			}else if("bszn_bszn_ssyh".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02000305&fjdm=100";
			}else if("bszn_bszn_sbzs".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02000306&fjdm=100";
			}else if("bszn_bszn_nsjc".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02000309&fjdm=100";
			}else if("bszn_bszn_swdl".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02000309&fjdm=100";
			}else if("bszn_bszn_fpyw".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02000303&fjdm=100";
			}else if("bszn_bszn_zmyw".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02000304&fjdm=100";
			}else if("bszn_bszn_xzjj".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02000307&fjdm=100";
			}else if("bszn_bszn_zbgl".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02000308&fjdm=100";
			}else if("bszn_bszt_ybnsr".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02001001&fjdm=100";
			}else if("bszn_bszt_xgmnsr".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02001002&fjdm=100";
			}else if("bszn_bszt_gthnsr".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02001003&fjdm=100";
			}else if("bszn_bszt_zzs".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02001004&fjdm=100";
			}else if("bszn_bszt_sds".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02001005&fjdm=100";
			}else if("bszn_bszt_xfs".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02001006&fjdm=100";
			}else if("bszn_bszt_cgs".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02001007&fjdm=100";
			}else if("bszn_bszt_wskt".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=02000701&fjdm=100";
			}else if("bszn_bszt_zcqqy".equals(newsType)){
				typeUrl = "http://www.tjsat.gov.cn/wzxx.do?lmdm=020019&fjdm=100";
			}
			
			//创建http请求req,采用post方法
			HttpPost httpPost = new HttpPost(typeUrl);
			
			//发送请求并等待响应
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			//读服务器响应
			HttpEntity entity = httpResponse.getEntity();
			is = entity.getContent();  
	   } catch (Exception e) {
		   Log.e("error", "error", e);
	   }
			
	   try {
			//读取服务器响应
			BufferedReader br = new BufferedReader(new InputStreamReader(is,"gb2312"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while((line=br.readLine())!=null){
				// readLine drops line terminators and the lines are joined with nothing between
				// them, so the page becomes one line. This matters because '.' in the patterns
				// below does not match newlines, so a table spanning several source lines can
				// still match.
				sb.append(line);
			}
			is.close();//释放资源
			String result = sb.toString();
			
			//解析HTML
			patternTitle(result);  //获取每条新闻的标题
		    patternTime(result);  //获取每条新闻的时间
		    patternURL(result);  //获取每条新闻的链接
		    
		   }catch(Exception e){
			    Log.i("error", e.getMessage());
		   }
	}
	
	/**
	 * 解析每则新闻的标题
	 */
	private void patternTitle(String html){
		String trueContent="";
		// The lazy (.)*? stops at the first </table> after a table opening tag with exactly these
		// attributes. All such blocks are concatenated so that the inner pattern only searches the
		// list tables.
		Pattern pattern = Pattern.compile("<table width=\"100%\" border=\"0\" cellspacing=\"10\" cellpadding=\"0\">(.)*?</table>"); //正则匹配模式  
		Matcher matcherURL = pattern.matcher(html); //创建matcher  
		
		while(matcherURL.find()){  
			trueContent+=matcherURL.group(); 
		}
		// The pattern captures the text between "html'>" and the next "</a>". For example,
		// "x.html'>Notice</a>" yields "Notice".
		Pattern patternTitle = Pattern.compile("(?<=html'>)(.)*?(?=</a>)");  //正则匹配模式  
		Matcher matcherTitle = patternTitle.matcher(trueContent); //创建matcher  
		while(matcherTitle.find()){   
			String title=matcherTitle.group();
			titleList.add(title);
		}
	}
	
	/**
	 * 解析每则新闻的时间
	 */
	private void patternTime(String html){
		String trueContent="";
		Pattern pattern = Pattern.compile("<table width=\"100%\" border=\"0\" cellspacing=\"10\" cellpadding=\"0\">(.)*?</table>"); //正则匹配模式  
		Matcher matcherURL = pattern.matcher(html); //创建matcher  
		
		while(matcherURL.find()){   
			trueContent+=matcherURL.group(); 
		}
		// The pattern captures a cell's text between `12px;">` and the next `</td>`, which is the
		// raw time string later cut to 10 characters.
		Pattern patternTime = Pattern.compile("(?<=12px;\">)(.)*?(?=</td>)");  //正则匹配模式  
		Matcher matcherTime = patternTime.matcher(trueContent); //创建matcher  
		while(matcherTime.find()){   
			String time=matcherTime.group();
			timeList.add(time);
		}
	}
	
	/**
	 * 解析每则新闻的链接地址
	 */
	private void patternURL(String html){
		String trueContent="";
		Pattern pattern = Pattern.compile("<table width=\"100%\" border=\"0\" cellspacing=\"10\" cellpadding=\"0\">(.)*?</table>"); //正则匹配模式  
		Matcher matcherURL = pattern.matcher(html); //创建matcher  
		
		while(matcherURL.find()){   
			trueContent+=matcherURL.group(); 
		}
		// Only single-quoted hrefs made of letters, digits and the characters - space . , : / =
		// match. An href containing any other character, such as '?' or '_', adds no entry.
		Pattern patternURL = Pattern.compile("(?<=href=')[- .,:/0-9a-zA-Z=]+(?=')");  //正则匹配模式  
		Matcher matcher = patternURL.matcher(trueContent); //创建matcher  
		while(matcher.find()){ 
			String href=matcher.group();
			// A path without a leading slash gets the site root plus "/" in front, while one
			// starting with "/" is appended directly. Both "a/b.html" and "/a/b.html" therefore
			// end up as the root followed by "/a/b.html".
			if(href.charAt(0) != '/'){
				urlList.add("http://www.tjsat.gov.cn/"+href);
			}else{
				urlList.add("http://www.tjsat.gov.cn"+href);
			}
		}
	}
	
	/**
	 * 等待动画
	 */
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch(id){
		case 1:
			// The dialog is kept in the field so the handler can dismiss it. Because it is
			// cancelable, the user can close it early, and the list is still filled when the
			// worker finishes.
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage("数据解析中...若为2G环境下可能速度稍慢,请稍等");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(true);
			dialog = this.dialog;
			break;
		}
		// Any id other than 1 returns null.
		return dialog;
	}
	
	/**
	 * ListView中的每一条Item添加一个监听器
	 */
	class ListViewClickListener implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// position indexes urlList directly, so it relies on urlList lining up with the rows
			// built from titleList.
			String matcherurl = (String) urlList.get(position);
			goToNewsContent(matcherurl);
		}
	}
	 
}
