/*
 * Builds a search bar widget from search_bar_layout and drives its two lists: saved records while
 * the focused box is empty, and suggestion rows once it holds text. Focus changes go through
 * setSearchFocusedInternal, which picks a list via switchListView. updateSuggestions fills local
 * record matches at once and posts a delayed query to a private HandlerThread. The listener
 * objects made in initViews are each given this view. The host must call release when done, to
 * stop that thread and drop queued callbacks.
 */
package com.duapps.ad.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldato.resources.R;
import com.duapps.ad.base.AdLogger;
import com.duapps.ad.base.SearchPrefs;
import com.duapps.ad.search.view.MySearchAdapter;
import com.duapps.ad.search.view.RecordsAdapter;
import com.duapps.ad.stats.StatsReporter;

import java.util.ArrayList;
import java.util.List;

public class DuSearchView extends FrameLayout {
    
    static final String logTag = DuSearchView.class.getSimpleName();
    
    ViewGroup searchBar;
    
    private View searchArea;
    View logoDivider;
    View clearArea;
    
    ImageView searchLogo;
    ImageView clearLogo;
    
    ImageView enginesIcon;
    
    EditText searchEdit;
    
    ListView recordsListView;
    ListView mySearchListView;
    
    RecordsAdapter recordsAdapter;
    MySearchAdapter mySearchAdapter;
    
    /**
     * Loaded in the constructor before initViews runs; showEnginePopup builds one row per entry.
     */
    private ArrayList<SearchEngine> engines;
        
    PopupWindow enginePopup;
    
    /**
     * Text most recently passed to updateSuggestions, stored before the delayed query is posted.
     */
    String lastInput;
    /**
     * Tells which list is active; switchListView writes it, and volatile makes each write visible
     * to reads on other threads.
     */
    volatile boolean showingRecords = true;
    /**
     * Replaced with the store's list, and handed to recordsAdapter again, each time the bar gains
     * focus with an empty box.
     */
    List<SearchRecord> records = new ArrayList<SearchRecord>();
    
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handler on searchThread; clearing its callbacks cancels any query not yet run.
     */
    private Handler searchHandler;
    private HandlerThread searchThread;
    
    SearchEngineManager engineManager;
    /**
     * Used by buildSearchUrl and shown by enginesIcon; chosen from the name stored in SearchPrefs.
     */
    SearchEngine currentEngine;
    
    private ItemClickListener itemClickListener;
    boolean searchFocused;
    String searchText;
    
    SearchBarFocusListener onSearchBarFocusListener;
    SearchItemClickListener onSearchItemClickListener;
    
    /**
     * Field initializers run after the super constructor call, so getContext already returns the
     * context passed in.
     */
    SearchRecordStore searchRecordStore = SearchRecordStore.getInstance(getContext());
    
    Activity hostActivity;
    
    /**
     * Updated on every size change and used as the engine popup width; it stays 0 until the first
     * layout.
     */
    private int popupWidth;
    private String sourceTag;
    
    /**
     * 构造函数
     */
    public DuSearchView(Context context) {
        this(context, null);
    }
    
    /**
     * 构造函数
     */
    public DuSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        loadSearchEngines();
        initViews(attrs);
    }

    /**
     * 初始化视图
     */
    private void initViews(AttributeSet attrs) {
        // Resolved first because the manager, preferences and adapters below take it; outside an
        // Activity context this is null and getApplicationContext on the next lines fails.
        hostActivity = getHostActivity();
        
        // 开启一个单独的线程
        searchThread = new HandlerThread("mySearch");
        searchThread.start();
        searchHandler = new Handler(searchThread.getLooper());
        
        engineManager = SearchEngineManager.getInstance(hostActivity.getApplicationContext());
        
        // 初始化搜索栏部分
        inflate(getContext(), R.layout.search_bar_layout, this);
        
        searchBar = (ViewGroup) findViewById(R.id.search_bar);
        
        searchArea = findViewById(R.id.search_area);
        searchArea.setOnClickListener(new SearchAreaClickListener(this));
        
        logoDivider = findViewById(R.id.search_logo_divider);
        logoDivider.setVisibility(View.GONE);
        
        clearArea = findViewById(R.id.clear_area);
        clearArea.setVisibility(View.GONE);
        clearArea.setOnClickListener(new ClearAreaClickListener(this));
        
        searchLogo = (ImageView) findViewById(R.id.search_logo);
        clearLogo = (ImageView) findViewById(R.id.clear_logo);
        
        enginesIcon = (ImageView) findViewById(R.id.search_engines_icon);
        
        String engineName = SearchPrefs.getCurrentEngineName(hostActivity);
        // An unknown stored name falls back to the first engine, so the icon and URL are still
        // set.
        currentEngine = engineManager.getEngineByName(engineName);
        AdLogger.info(logTag, currentEngine.name);
        enginesIcon.setImageBitmap(currentEngine.smallIcon);
        enginesIcon.setOnClickListener(new EnginesIconClickListener(this));
        
        searchLogo.setOnClickListener(new SearchLogoClickListener(this));
        clearLogo.setOnClickListener(new ClearLogoClickListener(this));
        
        // 初始化搜索输入框和搜索记录
        searchEdit = (EditText) findViewById(R.id.search_edit_text);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnClickListener(new SearchEditClickListener(this));
        searchEdit.setOnFocusChangeListener(new SearchEditFocusListener(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        
        recordsListView = (ListView) findViewById(R.id.search_records_listview);
        recordsAdapter = new RecordsAdapter(hostActivity, records);
        recordsListView.setAdapter(recordsAdapter);
        recordsListView.setOnItemClickListener(new RecordsItemClickListener(this));
        recordsListView.setOnItemLongClickListener(new RecordsItemLongClickListener(this));
        
        // 初始化my search部分
        mySearchListView = (ListView) findViewById(R.id.search_mysearch_listview);
        mySearchListView.setOnTouchListener(new MySearchTouchListener(this));
        mySearchAdapter = new MySearchAdapter(hostActivity);
        mySearchListView.setAdapter(mySearchAdapter);
        mySearchListView.setOnItemClickListener(new MySearchItemClickListener(this));
    }
    
    /**
     * Builds a fresh popup on each call, with one row per engine tagged with its name under
     * search_engine_name_id. Each row is square, sized by the popup height dimension, and the
     * popup is anchored below searchBar.
     */
    final void showEnginePopup() {
        AdLogger.info(logTag, "initPopupWindowView");
        ViewGroup popupWin = (ViewGroup) LayoutInflater.from(hostActivity).inflate(R.layout.search_engines_popup_layout, null);
        
        for(int i = 0; i < engines.size(); i ++) {
            View engineItem = LayoutInflater.from(hostActivity).inflate(R.layout.search_engine_item_layout, null);
            SearchEngine engine = engines.get(i);
            engineItem.setTag(R.id.search_engine_name_id, engine.name);
            engineItem.setOnClickListener(new EngineItemClickListener(this));
            
            ImageView engineIconIv = (ImageView) engineItem.findViewById(R.id.search_engine_icon);
            TextView engineNameTv = (TextView) engineItem.findViewById(R.id.search_engine_name);
            
            engineIconIv.setImageBitmap(engine.bigIcon);
            engineNameTv.setText(engine.name);
            
            popupWin.addView(engineItem, hostActivity.getResources().getDimensionPixelSize(R.dimen.yahoo_popupwindow_height), 
                    hostActivity.getResources().getDimensionPixelSize(R.dimen.yahoo_popupwindow_height));
        }
        
        // # 创建PopupWindow对象，指定宽度和高度
        enginePopup = new PopupWindow(popupWin, popupWidth, getResources().getDimensionPixelSize(R.dimen.yahoo_popupwindow_height), true);
        // 设置可触摸
        enginePopup.setTouchable(true);
        // 设置背景
        
        enginePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_engines_popup_drawable));
        // 在搜索栏下方显示
        enginePopup.showAsDropDown(searchBar, 0, getResources().getDimensionPixelSize(R.dimen.yahoo_popupwindow_margin_top));
        
        enginePopup.setOnDismissListener(new EnginePopupDismissListener(this));
    }
    
    /**
     * Follows getBaseContext through the ContextWrapper chain until it reaches an Activity;
     * returns null if the chain ends without one, as with an application context.
     */
    private Activity getHostActivity() {
        Activity activity = null;
        Context context = getContext();
        while(context instanceof ContextWrapper) {
            if(context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return activity;
    }
    
    /**
     * Shows exactly one of the two lists; the records-shown stat is sent only when the records
     * list has at least one row.
     */
    private void switchListView(boolean showRecords) {
        if (showRecords) {
            showingRecords = true;
            if (recordsListView.getCount() > 0) {
                StatsReporter.getInstance(getContext()).onRecordsShown();
            }
            mySearchListView.setVisibility(View.GONE);
            recordsListView.setVisibility(View.VISIBLE);
        } else {
            showingRecords = false;
            mySearchListView.setVisibility(View.VISIBLE);
            recordsListView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Makes a new list, adds stored records that match the input and shows them, then debounces a
     * background query that receives the same list and the URL-encoded input.
     */
    private void updateSuggestions(String inputString) {
        AdLogger.info(logTag, "getMySearchWords inputString : " + inputString);

        ArrayList mySearchWords = new ArrayList();
        mySearchAdapter.addSuggestions(mySearchWords, "");
        
        List<SearchRecord> queryRecords = searchRecordStore.matchRecords(inputString);
        if (queryRecords.size() > 0) {
            mySearchWords.addAll(queryRecords);
            
            // Matches are displayed only while the suggestion list is active and the input has
            // non-space characters; input of three spaces shows none.
            if (!showingRecords && !TextUtils.isEmpty(inputString.trim())) {
                mySearchAdapter.addSuggestions(mySearchWords, inputString);
            }
        }
        
        // Encoded for use in a URL, e.g. "a b" becomes "a%20b".
        String encodeText = Uri.encode(inputString);
        
        this.lastInput = inputString;
        
        // 取消未执行的查询，250ms后在后台线程重新查询
        try {
            // Dropping every pending message first means only the latest input is queried: typing
            // "a" then "ab" within 250 ms cancels the "a" query.
            searchHandler.removeCallbacksAndMessages(null);
            searchHandler.postDelayed(new SearchRunnable(this, encodeText, mySearchWords), 250);
        } catch (Exception e) {
            AdLogger.error(logTag, e.getMessage());
        }
    }
    
    
    /**
     * Only the hide branch is used in this class, where it hides the keyboard for searchEdit's
     * window.
     */
    private void toggleInputMethod(boolean hide) {
        InputMethodManager inputMethodManager =
            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(hide) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        else {
            inputMethodManager.showSoftInputFromInputMethod(hostActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    private void loadSearchEngines() {
        engineManager = SearchEngineManager.getInstance(getContext());
        engines = engineManager.getEngines();
    }
    
    final boolean isMySearchVisible() {
        return mySearchListView.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Gaining focus with an empty box shows the stored records and hides the clear button. With
     * text, it shows the clear button and the suggestions for that text. Losing focus hides both
     * lists and the keyboard, but does not change searchFocused or the black background.
     */
    final void setSearchFocusedInternal(boolean focused) {
        AdLogger.info(logTag, "setSearchFocusedInternal");
        if (focused) {
            StatsReporter.getInstance(getContext()).onSearchFocused();
            String input = searchEdit.getEditableText().toString();
            if (TextUtils.isEmpty(input)) {
                clearArea.setVisibility(View.GONE);
                logoDivider.setVisibility(View.GONE);
                records = searchRecordStore.getRecords();
                recordsAdapter.setRecords(records);
                switchListView(true);
            } else {
                clearArea.setVisibility(View.VISIBLE);
                logoDivider.setVisibility(View.VISIBLE);
                updateSuggestions(input);
                switchListView(false);
            }
        } else {
            // 搜索栏失去焦点，隐藏列表和输入法
            mySearchListView.setVisibility(View.GONE);
            recordsListView.setVisibility(View.GONE);
            toggleInputMethod(true);
        }
    }
    
    /**
     * Appends content to the engine's URL prefix as given, so content should already be encoded.
     * For the one engine name checked below, "&type=" and sourceTag follow: prefix "P?q=", content
     * "cat" and tag "t1" give "P?q=cat&type=t1". A null tag adds the text "null".
     */
    public String buildSearchUrl(String content) {
        String url = currentEngine.url + content;
        if (currentEngine.name.equals("Yahoo")) {
            url = url + "&type=" + sourceTag;
        }
        return url;
    }
    /**
     * 是否获取焦点
     */
    public boolean isSearchFocused() {
        return searchFocused;
    }
    
    /**
     * 取消搜索栏焦点
     */
    public void dismissSearch() {
        // If the box is focused, only its focus is cleared. Otherwise searchFocused is reset and
        // the background hidden here, but only when a focus listener has been set.
        if(searchEdit.isFocused()) {
            searchEdit.clearFocus();
        }
        else if(onSearchBarFocusListener != null) {
            searchFocused = false;
            onSearchBarFocusListener.setBlackBgVisible(false);
        }
    }
    
    /**
     * 清空输入的内容
     */
    public void clearInput() {
        searchEdit.setText("");
        // Hides the clear button and divider, matching the state of a focused empty box.
        clearArea.setVisibility(View.GONE);
        logoDivider.setVisibility(View.GONE);
    }
    
    /**
     * Quits the search thread and drops queued work on both handlers; queries posted after this
     * never run.
     */
    public void release() {
        searchThread.quit();
        searchHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
    }
    
    /** 获取item点击事件处理 */
    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        popupWidth = getMeasuredWidth();
    }
    
    public void setCurrentSearchContent(String content) {
        // setText notifies the registered SearchTextWatcher just as typing would.
        searchEdit.setText(content);
    }
    
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
    
    public void setOnSearchBarOnFocusListener(SearchBarFocusListener listener) {
        this.onSearchBarFocusListener = listener;
    }
    
    public void setOnSearchItemClickListener(SearchItemClickListener listener) {
        this.onSearchItemClickListener = listener;
    }
    
    public void setSourceTag(String tag) {
        this.sourceTag = tag;
    }
}
