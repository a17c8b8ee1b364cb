package com.mirodor.google6.fileham;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirodor.data.AdapterContentList;
import com.mirodor.data.CategoryResult;
import com.mirodor.data.DataContentInfo;
import com.mirodor.data.FilehamApplication;
import com.mirodor.data.FilehamData;
import com.mirodor.data.ItemContentList;
import com.mirodor.data.ItemSearch;
import com.mirodor.interfase.IEndlessScroll;
import com.mirodor.util.FilehamCipher;
import com.mirodor.util.HttpManager;
import com.mirodor.util.MultiDirectionSlidingDrawer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * The activity is its own click, list-item-click and endless-scroll listener; the adapter calls
 * back into EndlessScrollListener once it is registered in onCreate.
 */
public class TabActivityContentList extends ListActivity implements View.OnClickListener,AdapterView.OnItemClickListener,IEndlessScroll{
	
	//버튼 변수 선언
	private Button 	m_btnSearch		= null; //검색 버튼
	private Button  m_btnHandle		= null; //서브카테고리 버튼
	private LinearLayout m_layoutmCategory = null;//메인카테고리 버튼 레이아웃
	private MultiDirectionSlidingDrawer m_sliSubCategory = null;//서브카테고리 슬라이딩
	private LinearLayout m_layoutSubCategory = null;//서브카테고리 버튼 레이아웃
	private RelativeLayout m_RelativeSub = null;//서브 카테고리 리스트 스크롤 이동시!
	private Button m_btnCopyRight = null;//염가 필함 버튼
	private Button m_btnAdult = null;//19금 필함 버튼
	private LinearLayout m_layoutHeader = null;//리스트 상단 버튼 레이아웃
	private ImageView m_imgHome = null;
	//카테고리 변수 선언
	private CategoryResult m_CategoryResult = null;
	
	//기타 변수
	private AdapterContentList m_AdapterContentList = null;//리스트 어뎁터
	/**
	 * Set true in onPreExecute and false in onPostExecute; EndlessScrollListener checks it so that
	 * only one page fetch runs at a time.
	 */
	private boolean m_bListThread = false;//리스트 스레드 유무
	/**
	 * Holds the latest fetch so that ContentSearch can cancel it before starting a new query.
	 */
	private DownContentList m_ContentList = null;//실행 중인 리스트 스레드
	private String m_strSearchVal = "";//검색 키워드
	private String m_strSearchKey = "";//검색 종류
	private String m_strCategoryCode = "";//카테고리 코드
	private String m_strSubCategoryCode = "";//서브카테고리 코드
	/**
	 * 1 or 0, sent as the Adult query parameter; the adult button flips it between the two.
	 */
	private int m_nAdult = 0;//19금
	private int m_nCopyRight = 0;//카피라이트
	/**
	 * False when the chosen category has no subcategories; the scroll-state handler then leaves
	 * the subcategory bar alone.
	 */
	private boolean m_bSubCategory = true;//서브카테고리 유무
	private Toast m_toast = null;//메세지 토스트
	private ProgressDialog m_progDialog = null;//프로그래스바
	private FilehamApplication myApp = null;
	private FilehamData m_FilehamData = null;
	//헤더 이동 변수
	private int m_nPreFirstPosition = 0;//이전 선택된 Item Index
	/**
	 * Estimated content offset of the first visible row: 0 for the blank header row, otherwise
	 * header height plus item height times (position - 1).
	 */
	private long m_nItemOffsetY	= 0; //Item Index line Y 좌표
	private long m_nItemSize = 0;	//Item Height size
	private int m_nHeaderSize = 0;//Header Height size
	/**
	 * The nCurY of the previous onScroll call; comparing against it gives the scroll direction.
	 */
	private long m_nPreTranslationY = 0;//이전 Y 좌표
	/**
	 * Anchor captured when the scroll direction changes, so that trY = -nCurY + m_nSubY starts
	 * from the header's current translation instead of jumping.
	 */
	private long m_nSubY = 0;
	/**
	 * Direction that was in effect when m_nSubY was last captured: true for scrolling further
	 * down, false for back up.
	 */
	private boolean m_bHeaderFlag = true;
	/**
	 * Counts consecutive onScroll calls in one direction; the header moves only once the count
	 * exceeds 3, which filters out small jitters.
	 */
	private int m_nDrawCount = 0;
	/**
	 * Last scroll direction; a change resets m_nDrawCount.
	 */
	private boolean m_bDrawFlag = true;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity_contentlist);
		
		myApp = (FilehamApplication)this.getApplication();
		m_FilehamData = new FilehamData();
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // Converts 70 dp to pixels, since DENSITY_DEFAULT is 160 dpi; at 320 dpi this gives 70 * 2
	    // = 140 px per item.
	    m_nItemSize = (int)(70*(metrics.densityDpi/(float)DisplayMetrics.DENSITY_DEFAULT));
	    // 85 dp header; at 320 dpi it is 170 px, which is also the furthest the header can slide
	    // up.
	    m_nHeaderSize = (int)(85*(metrics.densityDpi/(float)DisplayMetrics.DENSITY_DEFAULT));
	    
	    //리스트 어뎁터
		if(m_AdapterContentList == null)	//어뎁터가 없는경우에만 생성
			 m_AdapterContentList = new AdapterContentList(this,android.R.id.list);
		
		// Scales the star width with density: at 320 dpi it is 2 * 65 / 100 = 1.3.
		m_AdapterContentList.m_nStarWidth = (metrics.densityDpi/(float)DisplayMetrics.DENSITY_DEFAULT)*65/100;
		
		// This empty list header has the same height as the overlaid header layout, so the first
		// real row starts below it. It takes adapter position 0, which is why onItemClick
		// subtracts one.
		LinearLayout viewHeader = new LinearLayout(this); //상단 헤더 높이만큼 빈 헤더 뷰 생성
		viewHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, m_nHeaderSize));
		// The header is added before setListAdapter, which older Android versions require.
		getListView().addHeaderView(viewHeader,null,false);
		
		setListAdapter(m_AdapterContentList);//어댑터를 등록한다.
		//리스너 등록
		getListView().setOnItemClickListener(this);
		//컨트롤 연결		
		m_layoutHeader = (LinearLayout) findViewById(R.id.layoutHeader);
		
		m_btnSearch = (Button) findViewById(R.id.btnListSearch);
		//필함 선택 컨트롤
		m_layoutmCategory = (LinearLayout) findViewById(R.id.layoutmCategory);
		//서브 카테고리 슬라이딩 
		m_btnHandle = (Button) findViewById(R.id.btnHandle);
		m_sliSubCategory = (MultiDirectionSlidingDrawer) findViewById(R.id.sliSubCategory);
		m_layoutSubCategory = (LinearLayout) findViewById(R.id.layoutSubCategory);
		m_RelativeSub = (RelativeLayout) findViewById(R.id.RelativeContentSub);
		m_btnCopyRight = (Button) findViewById(R.id.btnContentListCopy); 
		m_btnAdult = (Button) findViewById(R.id.btnContentListAdult);
		//홈 이미지
		m_imgHome = (ImageView) findViewById(R.id.imgContentHome);
		//ListAdapter 리스너 등록
		
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			// Installed only above Honeycomb, because the getTranslationY/setTranslationY calls
			// used below need API 11.
			getListView().setOnScrollListener(new AbsListView.OnScrollListener(){


			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
				// With the drawer closed, the subcategory bar is hidden while scrolling. When
				// scrolling stops, it reappears unless the header has slid fully off, that is,
				// when the translation is at most -m_nHeaderSize.
				if(!m_sliSubCategory.isOpened()&&m_bSubCategory){
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
							if(m_RelativeSub.getTranslationY()<=-m_nHeaderSize){
								m_RelativeSub.setVisibility(View.GONE);
							}else{
								m_RelativeSub.setVisibility(View.VISIBLE);
							}
						}else{
							m_RelativeSub.setVisibility(View.VISIBLE);
						}
					}else{
						m_RelativeSub.setVisibility(View.GONE);
					}

				}else if(m_sliSubCategory.isOpened()&&m_bSubCategory){
					if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//SCROLL_STATE_IDLE
						m_sliSubCategory.close();
						m_RelativeSub.setVisibility(View.GONE);
					}else{
						m_RelativeSub.setVisibility(View.VISIBLE);
					}
				}
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try {
					// This position counts the blank header view as 0.
					int nFirstPosition = getListView().getFirstVisiblePosition();
					
					// The offset is recomputed only when the first visible row changes; with a 170
					// px header, 140 px items and position 3 it is 170 + 140 * 2 = 450.
					if(m_nPreFirstPosition != nFirstPosition) {
						 m_nPreFirstPosition = nFirstPosition;
						 if(nFirstPosition == 0){
							 m_nItemOffsetY = 0; 
						 }else{
							 m_nItemOffsetY =  m_nHeaderSize+((m_nItemSize)*(m_nPreFirstPosition-1));
						 }					 
					 }
					 
					 // Estimated total scroll in pixels. For example, an offset of 450 with the
					 // first child's top at -30 gives 480. With no child present, the call throws
					 // into the catch below and nothing moves.
					 long nCurY = m_nItemOffsetY - getListView().getChildAt(0).getTop();
					 // nCurY grew, so the list scrolled further down and the header slides up.
					 if(nCurY-m_nPreTranslationY > 0) { //아래로 드래그시
						 if(!m_bDrawFlag)
							 m_nDrawCount = 0;
						 
						 m_bDrawFlag = true;
						 if(m_nDrawCount > 3){
								 // On the first movement after a direction change, the anchor is
								 // captured. For example, a translation of -50 at nCurY 480 gives
								 // m_nSubY 430, and nCurY 500 then yields trY -70.
								 if(!m_bHeaderFlag){
									 m_nSubY = (long)m_layoutHeader.getTranslationY()+nCurY;
							     }
							 	 m_bHeaderFlag = true;
								 
								 long trY = -nCurY+m_nSubY;
							     // Clamps the translation to [-m_nHeaderSize, 0]; with a 170 px
							     // header, -200 becomes -170.
							     if(trY < -m_nHeaderSize)
							    	 trY = -m_nHeaderSize;
							     else if(trY > 0)
							    	 trY = 0;
								
								 SetTranslationY(trY);
								}
								
						 m_nDrawCount++;
					 } else if(nCurY-m_nPreTranslationY < 0){ //위로 드래그시
						 if(m_bDrawFlag)
							 m_nDrawCount = 0;
						 
						 m_bDrawFlag = false;
						 
						if(m_nDrawCount > 3) {
								 if(m_bHeaderFlag){
									 m_nSubY = (long)m_layoutHeader.getTranslationY()+nCurY;
								 }
								 m_bHeaderFlag = false;
								 
								 long trY = -nCurY+m_nSubY;
							     if(trY < -m_nHeaderSize)//TranslationY 한계점 설정
							    	 trY = -m_nHeaderSize;
							     else if(trY > 0)
							    	 trY = 0;
								
								 SetTranslationY(trY);//TranslationY 설정				 
						}
						m_nDrawCount++;
					 } 
					 
					 // Once the list is back at its very top, the header snaps fully into view.
					 if(nCurY == 0 && m_layoutHeader.getTranslationY() != 0){
						 SetTranslationY(0);
					 }
				
					 m_nPreTranslationY = nCurY; //이전 Y값에 현재Y값 저장
				  
			
				} catch (Exception e) {
					e.printStackTrace();
					}

				}
			
			// Moves the header and the subcategory bar together, so that they stay aligned.
			public void SetTranslationY(long nY){
				 
				m_layoutHeader.setTranslationY(nY);
				m_RelativeSub.setTranslationY(nY);
			}
	 
		});
		}		 
		


		m_btnSearch.setOnClickListener(this);	//검색 버튼 리스너 등록
		m_btnCopyRight.setOnClickListener(this);
		m_btnAdult.setOnClickListener(this); //19금 버튼 리스너 등록
		m_imgHome.setOnClickListener(this); //Home 버튼 등록
		//초기 카피라이트 설정
		if(myApp.GetCopyRight()){
			 m_btnCopyRight.setBackgroundResource(R.drawable.btn_copyright_on);
			 m_btnCopyRight.setTag("ON");
			 m_nCopyRight = 1;
		 }else{
			 m_btnCopyRight.setBackgroundResource(R.drawable.btn_copyright_off);
			 m_btnCopyRight.setTag("OFF");
			 m_nCopyRight = 0;
		 }
		// The adult button is shown only when myApp.getAdult() is true; it starts with tag "ON",
		// which matches m_nAdult = 1 set below.
		if(myApp.getAdult()){ //19금 버튼 설정
			m_btnAdult.setBackgroundResource(R.drawable.btn_19hide_off);
			m_btnAdult.setTag("ON");
		}else{
			m_btnAdult.setVisibility(View.GONE);
		}
	
		//서브카테고리 핸들이 닫혔을 때
		m_sliSubCategory.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				// Swaps the handle image to match the drawer's closed or open state.
				m_btnHandle.setBackgroundResource(R.drawable.ap_06);
			}
		});
		
	    //서브카테고리 핸들이 열렸을 때
		m_sliSubCategory.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				m_btnHandle.setBackgroundResource(R.drawable.ap_07);
				
			}
		});
		
		// When the application holds no category result, an empty-flagged CategoryResult(false) is
		// used instead, so the calls below still have an object.
		m_CategoryResult = myApp.getCategoryResult();	//카테고리 리스트
		
		if(m_CategoryResult == null)		
			m_CategoryResult = new CategoryResult(false);

		//카테고리 리스트 설정
			LoadCategoryResult();
			
		// The spinner shown here is dismissed in onPostExecute; every filter change shows it again
		// before searching.
		m_progDialog = new ProgressDialog(this);	//진행바 설정
		m_progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progDialog.setMessage("목록을 불러오는 중입니다.");
		m_progDialog.show();
		
		m_AdapterContentList.SetAdult(myApp.GetAuthentic());//19금 체크 유무 설정
		m_AdapterContentList.setOnEndlessScrollListener(this);
		 
		m_strCategoryCode = "";//카테고리 코드_default => 전체
		m_strSubCategoryCode = "";//서브카테고리 코드
		m_strSearchVal = "";//검색 키워드
		m_strSearchKey = "";//검색 종류
		m_nAdult = myApp.getAdult() ? 1 : 0;//19금 필함 설정
		// Paging starts at page 1; EndlessScrollListener increments this counter for each further
		// page.
		myApp.nContentNextPage = 1;
		ContentSearch();
		
	}
	
	//카테고리 배열 설정 
	public void LoadCategoryResult(){
		// Builds one equally weighted button per main category, with the category code as its tag.
		// The first button is drawn as selected.
		int nCount = m_CategoryResult.getCategorySize();
		m_CategoryResult.getCategoryIndex(1);
		
		String txtTitle = "";
		for(int i=0;i<nCount;i++){
			txtTitle = m_CategoryResult.getCategoryIndex(i).strTitle;
			Button btnCategory = new Button(getApplicationContext());
			btnCategory.setText(txtTitle);
			btnCategory.setTextSize(14);
			btnCategory.setWidth(100);
			LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT,1f);
			ly.setMargins(0, 10, 0, 10);
			btnCategory.setLayoutParams(ly);
			btnCategory.setPadding(0, 0, 0, 0);
			btnCategory.setTag(m_CategoryResult.getCategoryIndex(i).strCode);
			btnCategory.setOnClickListener(CategoryClickListener);
			btnCategory.setGravity(Gravity.CENTER);
			if(i==0){
				btnCategory.setBackgroundResource(R.drawable.menu_on);
			}else{
				btnCategory.setBackgroundColor(Color.rgb(55, 85, 161));
			}
			btnCategory.setTextColor(Color.WHITE);
			
			 
			m_layoutmCategory.addView(btnCategory);
		}
		
	}
	
	//서브 카테고리 배열 설정
	public void LoadSubCategoryResult(String Code){
		
			// The LinkedHashMap keeps insertion order, so the buttons appear in that order; keys
			// become button tags and values become labels.
			LinkedHashMap<String, String> HSubCategory = m_CategoryResult.getCategory(Code).listSubCategory;
			int nCount = HSubCategory.size();
			ArrayList<String> arrKey = new ArrayList<String>();
			arrKey.addAll(HSubCategory.keySet());
			// Rows from the previously selected category are removed before new ones are built.
			m_layoutSubCategory.removeAllViews();
			
			if(nCount !=0){
				
				// The drawer is closed if it is open, so a new category always starts with the
				// subcategory list collapsed.
				m_sliSubCategory.setVisibility(View.VISIBLE);
				if(m_sliSubCategory.isOpened())
					m_sliSubCategory.close();
				
				m_bSubCategory = true;
				String txtTitle = "";
				LinearLayout layoutRow = null;
				// Lays the buttons out in rows of three. The loop runs one step past the last
				// index so that the final, possibly partial row gets added. For example, 7 entries
				// fill rows at i = 0, 3 and 6; full rows are added at i = 3 and i = 6, and the
				// one-button row at i = 7.
				for(int i=0;i<=nCount;i++){
					if(i==nCount){
						m_layoutSubCategory.addView(layoutRow);
						return;
					}
					if(i%3==0){
						if(layoutRow!= null && layoutRow.getChildCount()==3)
							m_layoutSubCategory.addView(layoutRow);
						
						layoutRow = new LinearLayout(this);
						layoutRow.setOrientation(LinearLayout.HORIZONTAL);
						layoutRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					
					txtTitle = HSubCategory.get(arrKey.get(i));
					Button btnSubCategory = new Button(getApplicationContext());
					btnSubCategory.setText(txtTitle);
					btnSubCategory.setTextSize(15);
					btnSubCategory.setWidth(100);
					btnSubCategory.setHeight(80);
					
					// The yellow drawable marks the selected button and the white one the others;
					// the first button starts out selected.
					GradientDrawable gd_on = new GradientDrawable();
					gd_on.setShape(GradientDrawable.RECTANGLE);
					gd_on.setStroke(1, Color.rgb(225,225,225));
					gd_on.setColor(Color.rgb(255,212,64));
					
					GradientDrawable gd_off = new GradientDrawable();
					gd_off.setShape(GradientDrawable.RECTANGLE);
					gd_off.setStroke(1, Color.rgb(225,225,225));
					gd_off.setColor(Color.WHITE);
					
					if(i==0){
						btnSubCategory.setBackgroundDrawable(gd_on);
					}else{
						btnSubCategory.setBackgroundDrawable(gd_off);
					}
					
					 LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT,1f);
					 ly.setMargins(0, 0, 0, 0);
					 btnSubCategory.setLayoutParams(ly);
					 btnSubCategory.setPadding(0, 0, 0, 0);
					 btnSubCategory.setTag(arrKey.get(i));
					 btnSubCategory.setOnClickListener(SubCategoryClickListener);
					 btnSubCategory.setTextColor(Color.BLACK);
					 layoutRow.addView(btnSubCategory);
					
				}
			}else{
				// With no subcategories, the drawer is hidden and m_bSubCategory stops the scroll
				// handler from showing the bar.
				m_sliSubCategory.setVisibility(View.GONE);
				m_bSubCategory = false;
			}
	}
	
	//카테고리 체크 Click Listener
	View.OnClickListener CategoryClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Repaints every main button blue and highlights the clicked one. It then rebuilds the
			// subcategory rows for the clicked category's code, clears the subcategory and search
			// filters, and runs a new search.
			m_progDialog.show();
			int nCount = m_layoutmCategory.getChildCount();
			for(int i=0;i<nCount;i++){
				m_layoutmCategory.getChildAt(i).setBackgroundColor(Color.rgb(55, 85, 161));
			}
			
			v.setBackgroundResource(R.drawable.menu_on);
			m_strCategoryCode = v.getTag().toString();
			LoadSubCategoryResult(m_strCategoryCode);
			m_strSubCategoryCode = "";
			m_strSearchVal = "";
			m_strSearchKey = "";
			ContentSearch();
		}
	};
	
	//서브카테고리 체크 Click Listener
	View.OnClickListener SubCategoryClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// One pair of drawables is shared by all subcategory buttons. Every button in every
			// row is reset to white, and only the clicked one is marked.
			m_progDialog.show();
			GradientDrawable gd_on = new GradientDrawable();
			gd_on.setShape(GradientDrawable.RECTANGLE);
			gd_on.setStroke(1, Color.rgb(225,225,225));
			gd_on.setColor(Color.rgb(255,212,64));
			
			GradientDrawable gd_off = new GradientDrawable();
			gd_off.setShape(GradientDrawable.RECTANGLE);
			gd_off.setStroke(1, Color.rgb(225,225,225));
			gd_off.setColor(Color.WHITE);
			
			
			int nCount = m_layoutSubCategory.getChildCount();
			for(int i=0;i<nCount;i++){
				LinearLayout layoutSubCategory = (LinearLayout) m_layoutSubCategory.getChildAt(i);
				int nSubCount = layoutSubCategory.getChildCount();
				for(int j=0;j<nSubCount;j++){
					layoutSubCategory.getChildAt(j).setBackgroundDrawable(gd_off);
				}
				
			}
			
			v.setBackgroundDrawable(gd_on);
			// Closes the drawer, stores the clicked code and drops any search keyword, while
			// keeping the main category.
			m_sliSubCategory.animateClose();
			m_strSubCategoryCode = v.getTag().toString();
			m_strSearchVal = "";
			m_strSearchKey = "";
			ContentSearch();
		}
	};
	

	//검색
	public void ContentSearch(){
		// A local copy of the subcategory code, so that the top100 rule below can change what is
		// sent.
		String strSubCategoryCode = m_strSubCategoryCode;//서브카테고리 코드
		String strSearch = URLEncoder.encode(m_strSearchVal);//검색 키워드
		int nLimit = 50;//불러올 아이템 개수
		int nPage = 1;//다음 페이지
		myApp.bContentEnd = false; //리스트 끝 여부
		myApp.nContentNextPage = 1; //다음 페이지
		
		// top100 without a keyword requests 100 items and sets bContentEnd, so no later page is
		// ever requested. When a keyword is present, top100 is dropped from both the request and
		// the stored filter.
		if(strSubCategoryCode.equals("top100")){ //top100 검색일 경우
			if(strSearch.length()>0){ //검색 키워드가 존재하는 경우 top100 무시
				strSubCategoryCode = "";
				m_strSubCategoryCode = "";
			}
			else{
				nLimit = 100;
				myApp.bContentEnd = true;
			}
		}
		
		if(m_strCategoryCode.length() == 0 && strSubCategoryCode.length() == 0) { //카테고리, 하위 카테고리 코드의 길이가 0, 검색 어가 존재한다면!
				if(strSearch.length()>0){
				}
		}
		
		 //1페이지 모두 삭제
		m_AdapterContentList.MemoryCashClear();
		// A fetch still running for the old query is cancelled, and the shared item list and the
		// adapter are emptied before the request, so results from the new query never mix with
		// the old ones.
		synchronized(myApp.arrItem) {
			if(m_ContentList != null)
				m_ContentList.cancel(true);
		}
		myApp.arrItem.clear();//아이템 목록 클리어
		m_AdapterContentList.clear();//어뎁터 클리어
		m_AdapterContentList.notifyDataSetChanged();//어뎁터 상태 변경
		
		//서버에 전달할 url 설정
		String url = String.format("%s&mCate=%s&sCate=%s&Search=%s&SearchKey=%s&Adult=%d&Page=%d&Limit=%d&CopyRight=%d&UserID=%s"
				,getString(R.string.HTTP_zzimList)
				,m_strCategoryCode
				,strSubCategoryCode
				,strSearch
				,m_strSearchKey
				,m_nAdult
				,nPage
				,nLimit
				,m_nCopyRight
				,myApp.GetUserID());
		
		//검색결과(JSONObject) 다운로드
		m_ContentList = new DownContentList();
		// The fetched page is appended to myApp.arrItem, and onPostExecute moves its first ten
		// items into the adapter.
		m_ContentList.execute(url);
		
	}
	
	//토스트 메시지 표시
	public void showToast(String text){
		
		// A single Toast is reused, so a new message replaces the current text instead of queuing
		// behind it.
		if(text!= null){
			if(m_toast == null){
				m_toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
				m_toast.setDuration(200);
			}else{
				m_toast.setText(text);
			}	
			
			m_toast.show();
		}
					
	}
	
	/**
	 * Fetches one page of JSON in the background and appends its parsed items to the shared list.
	 * It returns false when the server reports count 0 or parsing yields no items, which marks the
	 * end of the list.
	 */
	class DownContentList extends AsyncTask<String, String, Boolean> {//콘텐츠 리스트 다운로드 스레드

		@Override
		protected void onPreExecute() {
			m_bListThread = true; //리스트 스레드 사용 


		}

		//HTTP 통신 결과 => JSONObject
		@Override
		protected Boolean doInBackground(String... params) {

			try {
				// When no JSON object comes back, the connection message is sent to the UI thread
				// through publishProgress.
				JSONObject objects = HttpManager.GetJSonFromUrl(params[0]);
				if(objects!=null){
					int nCount = objects.getInt("count");
					if(nCount>0){
						JSONObject joContentInfo = objects.getJSONObject("data");
						ArrayList<ItemContentList> arrItem = m_FilehamData.GetItemContentList(joContentInfo);
						if(arrItem.size()>0){
							// Uses the same lock as ContentSearch's cancel step. The isCancelled
							// check keeps a page from a replaced query out of the new list.
							synchronized(myApp.arrItem) {
								if(!isCancelled())
									myApp.arrItem.addAll(arrItem);
							}
						}else{
							return false;
						}
					}else{
						return false;
					}
				}else{
					publishProgress("인터넷 연결 체크해주세요.");
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}

		@Override
		protected void onProgressUpdate(String... param) {
			showToast(param[0]);
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			 // On success, copies up to ten items into the adapter, starting at its current count.
			 // For example, with an adapter count of 0 and 50 items fetched, items 0 to 9 are
			 // added.
			 if(result){
				 try {
						int nCount = m_AdapterContentList.getCount();
						for(int i=nCount;i<nCount+10;i++){
							if(myApp.arrItem.size() == i){
								break;
							}
							m_AdapterContentList.add(myApp.arrItem.get(i));
						}
			
					} catch (Exception e) {
						e.printStackTrace();
					} 
			 }else{
				 // An empty shared list means the query found nothing; otherwise the last page has
				 // been passed. Either way, bContentEnd stops further page requests.
				 if(myApp.arrItem.size() == 0)
					 showToast("검색된 자료가 없습니다.");
				 else
					 showToast("마지막 게시물입니다.");

				 myApp.bContentEnd=true;
			 }
			// Cleared after every fetch, whatever the result, so that EndlessScrollListener may
			// start the next one.
			m_bListThread = false;		
			try {	//진행바 제외
				if(m_progDialog != null && m_progDialog.isShowing())
					m_progDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {

		}
	}

		//ListAdapter EndlessScroll Listener 
		@Override
		public void EndlessScrollListener() {
			// Called by the adapter when the user nears the end of the list. It compares how many
			// items are shown with how many have been fetched so far.
			int nStart = m_AdapterContentList.getCount();//리스트 등록 아이템 시작 Index
			int nEnd = myApp.arrItem.size();//리스트 끝 Index
			
			// The adapter has shown everything fetched so far. Unless the end is reached or a
			// fetch is already running, the next page is requested.
			if(nStart == nEnd) { //시작 Index == 끝 Index => 다음 리스트가 로딩 안되었을 때!
				if(myApp.bContentEnd) {
					showToast("마지막 게시물입니다.");
				}else{
					showToast("목록을 불러오고 있는 중입니다.");
					if(!m_bListThread){
						myApp.nContentNextPage++;
						String url = String.format("%s&mCate=%s&sCate=%s&Search=%s&SearchKey=%s&Adult=%d&Page=%d&Limit=%d&CopyRight=%d&UserID=%s"
								,getString(R.string.HTTP_zzimList)
								,m_strCategoryCode
								,m_strSubCategoryCode
								,URLEncoder.encode(m_strSearchVal)
								,m_strSearchKey
								,m_nAdult
								,myApp.nContentNextPage
								,50
								,m_nCopyRight
								,myApp.GetUserID());
						m_ContentList = new DownContentList();
						m_ContentList.execute(url);
					}
					}
					
			}else {//리스트 로딩이 완료된 후!
				// Prefetches when exactly 40 fetched items remain unshown. With pages of 50 and
				// batches of 10, this happens once per page: 50 fetched and 10 shown starts page
				// 2.
				if(nStart == nEnd-40) {//남은 아이템이 40개일 때 다음 페이지 요청
					if(!m_bListThread && !myApp.bContentEnd){
						myApp.nContentNextPage++;
						String url = String.format("%s&mCate=%s&sCate=%s&Search=%s&SearchKey=%s&Adult=%d&Page=%d&Limit=%d&CopyRight=%d&UserID=%s"
								,getString(R.string.HTTP_zzimList)
								,m_strCategoryCode
								,m_strSubCategoryCode
								,URLEncoder.encode(m_strSearchVal)
								,m_strSearchKey
								,m_nAdult
								,myApp.nContentNextPage
								,50
								,m_nCopyRight
								,myApp.GetUserID());
						m_ContentList = new DownContentList();
						m_ContentList.execute(url);
					}
				}
				
				// Adds at most ten items; for example, 55 fetched with 50 shown adds 5.
				int nShowCount = 10;
				if(nEnd-nStart<10){
					nShowCount = nEnd-nStart;
				}
	
				for(int i=nStart;i<nStart+nShowCount;i++){
					m_AdapterContentList.add(myApp.arrItem.get(i));
				}
				
				m_AdapterContentList.notifyDataSetChanged();
			}
			
		}
		
		//리스트 아이템 Click Listener
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// Position 0 is the blank header view, so the adapter index is position - 1.
			ItemContentList item = m_AdapterContentList.getItem(position-1);
			 // Adult items need authentication first: the adult activity gets an auto-login URL
			 // with the user ID and password encrypted, and reports back under code 400. Adult
			 // items without the ThinkCall flag open ActivityThinkCall instead, and everything
			 // else opens the detail screen under code 200.
			 if(item.GetAdult().equals("1") && !myApp.GetAuthentic()){
				 Intent intent = new Intent(this, ActivityAdult.class);
				 
				 String strUrl = String.format("%s&UserID=%s&UserPW=%s&url=%s"
							,getString(R.string.HTTP_AutoLogin)
							,FilehamCipher.encrypt(myApp.GetUserID())
							,FilehamCipher.encrypt(myApp.GetUserPW())
							,getString(R.string.HTTP_AdultCheck));
				 intent.putExtra("LoadURL", strUrl);
				 startActivityForResult(intent,400);
			 }else if (item.GetAdult().equals("1") && !myApp.GetThinkCall()) {
				 Intent intent = new Intent(this, ActivityThinkCall.class);
				 startActivity(intent);
	        }else{
	        	Intent intent = new Intent(this, ActivityContentInfo.class);
				intent.putExtra("bbsIdx", item.GetBBSIdx());
				startActivityForResult(intent,200);
			}			
		}

		@Override
		public void onClick(View v) {
			// Dispatches by view ID; the search screen reports back under code 300.
			int nID = v.getId();
			if(nID == R.id.btnListSearch){ //검색 버튼
				Intent intent = new Intent(this, ActivitySearch.class);
				intent.putExtra("search", "");
				startActivityForResult(intent,300);
			}else if(nID == R.id.btnContentListCopy){//염가 필함 버튼
				m_progDialog.show();
				// The tag "ON" or "OFF" decides the direction. The new value is sent with the next
				// request and stored in the application.
				String strOnOff = (String) m_btnCopyRight.getTag();
				if(strOnOff.equals("ON")){
					 m_btnCopyRight.setBackgroundResource(R.drawable.btn_copyright_off);
					 m_btnCopyRight.setTag("OFF");
					 m_nCopyRight = 0;
					 myApp.SetCopyRight(false);
				 }else if(strOnOff.equals("OFF")){
					 m_btnCopyRight.setBackgroundResource(R.drawable.btn_copyright_on);
					 m_btnCopyRight.setTag("ON");
					 m_nCopyRight = 1;
					 myApp.SetCopyRight(true);
				 }
				ContentSearch();
			}else if(nID == R.id.btnContentListAdult){//19금 필함 버튼
				m_progDialog.show();
				String strOnOff = (String) m_btnAdult.getTag();
				   if(strOnOff.equals("ON")){
					 m_btnAdult.setBackgroundResource(R.drawable.btn_19hide_on);
					 m_btnAdult.setTag("OFF");
					 m_nAdult = 0;
				 }else if(strOnOff.equals("OFF")){
					 m_btnAdult.setBackgroundResource(R.drawable.btn_19hide_off);
					 m_btnAdult.setTag("ON");
					 m_nAdult = 1;
				 }
				ContentSearch();
			}else if(nID == R.id.imgContentHome){
				// Home simulates a click on the first main category, which resets the subcategory
				// and search filters as well.
				m_layoutmCategory.getChildAt(0).performClick();
			}
			
			
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			try {
				// Detail result 202 hands the returned item to the application and switches the
				// parent tab host to tab index 2.
				if (requestCode == 200) {
					switch (resultCode) {
					case 202:
						DataContentInfo bbsItem = data.getParcelableExtra("BBSItem");
						myApp.SetDataContentInfo(bbsItem);//ContentInfo에 정보 셋팅
						TabActivityMain parentTab = ((TabActivityMain) this.getParent());
						parentTab.getTabHost().setCurrentTab(2);
						break;
					default:
						break;
					}
				
				}else if(requestCode == 300){
					switch (resultCode) {
					case 202:
						// Only the keyword and key are replaced; the category and subcategory
						// filters stay in effect for the new search.
						ItemSearch item = data.getParcelableExtra("Search");
						m_strSearchVal = item.strSearchVal;
						m_strSearchKey = item.strSearchKey;
						m_progDialog.show();
						ContentSearch();
						break;
					default:
						break;
					}
				}else if(requestCode == 400){
					switch (resultCode) {
					// Adult check result 202 marks the user as authenticated and
					// ThinkCall-enabled, and tells the adapter to show adult items.
					case 202:
						myApp.SetThinkCall(true);
						myApp.SetAuthentic(true);
						m_AdapterContentList.SetAdult(true);
						break;
					default:
						break;
					}
					return;
				}		
			} catch (Exception e) {
				// Any exception while handling a result, such as a missing extra, ends in a fresh
				// search with the current filters.
				e.printStackTrace();
				ContentSearch();
			}	
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean bResult = false;
			
			// The back key is consumed and replaced by an exit dialog. The dialog is built on the
			// parent activity, which hosts this tab. The "down" flag in the "down" preferences
			// decides whether the three-button download variant or a plain yes/no dialog is shown.
			if (keyCode == KeyEvent.KEYCODE_BACK) {	//다운로드 중 종료 체크
				//다운로드 중인지
				SharedPreferences prefs = getSharedPreferences("down",MODE_PRIVATE); //prefs 객체 얻기.
				boolean bDownload = prefs.getBoolean("down", false);
				if(bDownload){
					AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
					builder.setTitle("프로그램 종료");
					builder.setMessage("파일을 다운로드 중입니다.\n정말로 종료하시겠습니까?\n\n취소) 앱을 종료하지 않습니다.");
					// "Keep download" only finishes the activity; "Stop download" sends the stop
					// broadcast first and then finishes.
					builder.setPositiveButton("다운로드 유지",new DialogInterface.OnClickListener() { //확인
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					builder.setNeutralButton("다운로드 종료",new DialogInterface.OnClickListener() { //확인
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent serviceIntent = new Intent();
					    			serviceIntent.setAction("com.mirodor.google.fileham.StopServiceReciver");
					    			sendBroadcast(serviceIntent);
					    			finish();
								}
							});
					builder.setNegativeButton("취소", null); //취소
						builder.show();
					
					bResult = true;
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
					builder.setTitle("프로그램 종료");
					builder.setMessage("종료 하시겠습니까?");
					builder.setPositiveButton("예",new DialogInterface.OnClickListener() { //확인
						 		@Override 
						 		public void onClick(DialogInterface dialog, int which) {
						 			Intent serviceIntent = new Intent();
					    			serviceIntent.setAction("com.mirodor.google.fileham.StopServiceReciver");
					    			sendBroadcast(serviceIntent);
						 			finish();
						 		}
							});
					builder.setNegativeButton("아니요", null); //취소
					builder.show();
				
				bResult = true;
			}
			}else{
				// Keys other than back keep their default handling.
				bResult = super.onKeyDown(keyCode, event);
			}
			return bResult;

	
		}

		@Override
		public void onResume() {
			super.onResume();
			// A pending board index left in the application opens its detail screen once; it is
			// cleared first, so a later resume does not open it again.
			String strBBSIdx = myApp.GetWebBBSIdx();
			if(strBBSIdx != null && strBBSIdx.length()>=1){
				myApp.SetWebBBSIdx("");
				Intent intent = new Intent(this, ActivityContentInfo.class);
				intent.putExtra("bbsIdx", strBBSIdx);
				startActivityForResult(intent,200);
			}
		}

}
