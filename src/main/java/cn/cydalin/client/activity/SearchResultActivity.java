/*
 * Shows a paged list of experts for the city passed in the intent extra "search", with a slide-in
 * filter panel over it. The panel's radio groups, people counter, date field, price slider and
 * language and subject checkboxes feed one ResultFiltterParameter, bean, which search sends with a
 * page index. Most filter changes go through getParameter, which rebuilds bean from every widget
 * and asks for page 1 again; the list's load-more asks for the next page with the same bean. Each
 * response is parsed into the shared resultList, which ResultAdapter draws, and tapping a row
 * opens that expert's page. onStart must set up widgets, data, the first search and then the
 * listeners, in that order.
 */
package cn.cydalin.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.ExpertTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.BaseListAcitivity;
import cn.cydalin.client.entity.Filtter;
import cn.cydalin.client.entity.ResultFiltterParameter;
import cn.cydalin.client.entity.SearchResult;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.fragment.ExpertMsgFragmentActivity;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.ui.view.SeekBarPressure;
import cn.cydalin.client.utils.DateUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.StringUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends BaseListAcitivity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Assigned in onCreate from the running class's simple name and used as the Logger tag; being
     * static, it is shared by every instance.
     */
    protected static String TAG = null;
    private List<SearchResult> resultList;
    TextView empty;
    View view;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Filled from the "search" extra in initData and may be null when the extra is absent;
     * setTitleName falls back to the search string for null or empty.
     */
    private String cityName = "";
    /**
     * Not sent to the server; it only decides whether the last page is reached. With total 45,
     * page 2 gives 45 > 40, so more can load; page 3 gives 45 <= 60, so it is the last.
     */
    private int pageSize = 20;
    private CustomProgressDialog progressDialog = null;
    // filetter
    private LinearLayout result_filtter;
    private RadioGroup mSexGroup, mAgeGroup;
    private RadioButton mSelectRadioBtn;
    private TextView mNumber, mPickDate;
    private Button btn_pick_date, mReduce, mIncrement;
    // languageMap
    private Map<String, Boolean> languageMap = new HashMap<>();
    // travelSubjecMap
    private Map<String, Boolean> travelSubjecMap = new HashMap<>();
    private CheckBox languageChinese, languageEnglish, languageJapanese,
            languageFrancais, languageDeutsch, languageEspanol, languagePyccknn,
            languageKorean;
    private CheckBox subjectExplore, subjectExhibition, subjectCate,
            subjectHistory, subjectCulture, subjectNature, subjectNightLife,
            subjectShop, subjectExercise;
    /**
     * Holds every request parameter that search reads; being non-null also tells onStart that
     * set-up has already run.
     */
    private ResultFiltterParameter bean;
    /**
     * Carries the two checkbox maps to getParameter; its maps stay null until the first checkbox
     * of that kind is clicked.
     */
    private Filtter filtterbean;
    private SeekBarPressure seek;
    boolean isMove = false;
    /**
     * The price bounds come from the slider callback, truncated to int; they start at 1 and 300,
     * matching setMaxDisplay(300), and go out as "1,300".
     */
    private int lowPrice = 1;
    private int hightPric = 300;
    private ResultAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
        setContentView(R.layout.cydalin_fragment_search_result);
        // The content root serves both as the parent view for the base class and as the place
        // where empty and the filter panel are looked up.
        view = findViewById(android.R.id.content);
    }

    /**
     * Set up once, on the first start, so the filters survive a return from the date picker or an
     * expert page. initData must come before search because it creates bean, which search reads.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (bean != null) return;
        initCurrentWidget();
        initData();
        search(1);
        setListener();
    }

    private void initCurrentWidget() {
        empty = (TextView) view.findViewById(R.id.empty);
        result_filtter = (LinearLayout) view
                .findViewById(R.id.result_filtter);
        mSexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        mAgeGroup = (RadioGroup) findViewById(R.id.rg_age);
        mReduce = (Button) findViewById(R.id.btn_reduce);
        mIncrement = (Button) findViewById(R.id.btn_increment);
        mNumber = (TextView) findViewById(R.id.tv_number);
        mPickDate = (TextView) findViewById(R.id.tv_pick_date);
        btn_pick_date = (Button) findViewById(R.id.btn_pick_date);

        seek = (SeekBarPressure) findViewById(R.id.seek);
        // 初始化Language选择按钮
        languageChinese = (CheckBox) findViewById(R.id.cb_language_chinese);
        languageEnglish = (CheckBox) findViewById(R.id.cb_language_english);
        languageJapanese = (CheckBox) findViewById(R.id.cb_language_japanese);
        languageFrancais = (CheckBox) findViewById(R.id.cb_language_francais);
        languageDeutsch = (CheckBox) findViewById(R.id.cb_language_deutsch);
        languageEspanol = (CheckBox) findViewById(R.id.cb_language_espanol);
        languagePyccknn = (CheckBox) findViewById(R.id.cb_language_pyccknn);
        languageKorean = (CheckBox) findViewById(R.id.cb_language_korean);

        // 初始化Travel Subject CheckBox
        subjectExplore = (CheckBox) findViewById(R.id.cb_subject_explore);
        subjectExhibition = (CheckBox) findViewById(R.id.cb_subject_exhibition);
        subjectCate = (CheckBox) findViewById(R.id.cb_subject_cate);
        subjectHistory = (CheckBox) findViewById(R.id.cb_subject_history);
        subjectCulture = (CheckBox) findViewById(R.id.cb_subject_culture);
        subjectNature = (CheckBox) findViewById(R.id.cb_subject_nature);
        subjectNightLife = (CheckBox) findViewById(R.id.cb_subject_night_life);
        subjectShop = (CheckBox) findViewById(R.id.cb_subject_shop);
        subjectExercise = (CheckBox) findViewById(R.id.cb_subject_exercise);

    }

    /**
     * Must run after initCurrentWidget, since every listener is attached to a field that method
     * fills.
     */
    private void setListener() {
        mSexGroup.setOnCheckedChangeListener(this);
        mAgeGroup.setOnCheckedChangeListener(this);
        empty.setOnClickListener(this);
        mReduce.setOnClickListener(this);
        mIncrement.setOnClickListener(this);
        btn_pick_date.setOnClickListener(this);

        // 语言Listener
        languageChinese.setOnClickListener(this);
        languageEnglish.setOnClickListener(this);
        languageJapanese.setOnClickListener(this);
        languageFrancais.setOnClickListener(this);
        languageDeutsch.setOnClickListener(this);
        languageEspanol.setOnClickListener(this);
        languagePyccknn.setOnClickListener(this);
        languageKorean.setOnClickListener(this);

        // 主题Lis
        subjectExplore.setOnClickListener(this);
        subjectExhibition.setOnClickListener(this);
        subjectCate.setOnClickListener(this);
        subjectHistory.setOnClickListener(this);
        subjectCulture.setOnClickListener(this);
        subjectNature.setOnClickListener(this);
        subjectNightLife.setOnClickListener(this);
        subjectShop.setOnClickListener(this);
        subjectExercise.setOnClickListener(this);

        // The slider's top value of 300 matches the starting upper price bound, so an untouched
        // slider and the defaults agree.
        seek.setMaxDisplay(300);
        seek.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBarPressure seekBar,
                                          double progressLow, double progressHigh, int mprogressLow,
                                          int mprogressHigh, double max, double min) {

                Logger.i(TAG, "progressLow:" + progressLow);
                Logger.i(TAG, "progressHigh:" + progressHigh);
                // The casts drop the fraction, so a progress of 149.7 becomes 149; nothing is
                // searched here, only on release.
                lowPrice = (int) progressLow;
                hightPric = (int) progressHigh;
            }
        });

        // 松开价格滑块时按新参数重新搜索
        seek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the slider still handles its own
                // drag; the search fires once per release, not on each progress change.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getParameter();
                }
                return false;
            }
        });

    }

    /**
     * 初始化创建
     */
    private void initData() {
        cityName = getIntent().getStringExtra("search");
        // The filter panel starts hidden; showFiltter brings it in and the back key or a tap on
        // the list or empty view takes it away.
        result_filtter.setVisibility(View.GONE);
        imageLoader = ImageLoader.getInstance();
        filtterbean = new Filtter();
        filtterbean.setSex(ResourceUtils.getString(this, R.string.sex));
        // The date field starts at today's date as year/month/day; that text is what the date
        // picker receives and what getParameter copies into bean.
        mPickDate.setText(DateUtils
                .getCurrentDate("yyyy/MM/dd"));
        // Only the city is set here, so the first search(1) sends the city plus whatever the other
        // bean fields hold before any filter is touched.
        bean = new ResultFiltterParameter();
        bean.setCity(cityName);
        // Universal Image Loader ignores init on an already initialised instance, so the shared
        // singleton is destroyed first for the new configuration to take effect.
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(ImageHelper.configImageLoader(this));
        options = ImageHelper.configDisplayHeadPhoto(this);

        // The same list object is handed to the adapter, so the handler in search changes it in
        // place and then calls notifyDataSetChanged.
        resultList = new ArrayList<>();
        progressDialog = CustomProgressDialog.createDialog(this);
        resultAdapter = new ResultAdapter(resultList);
        dropDownListView.setAdapter(resultAdapter);
    }

    /**
     * A pageIndex of 1 or less replaces the list; a higher index appends to it.
     */
    private void search(final int pageIndex) {
        CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
        ExpertTask.search(mAppHttpContext, pageIndex, bean.getCity(),
                bean.getDate(), bean.getPeople(), bean.getLanguage(), bean.getCategory(),
                bean.getPrice(), bean.getGender(), bean.getAge(), bean.getSkill(),
                new CommonResponseHandler() {

                    @Override
                    public void onStart() {
                        // The dialog shown here is stopped in both onSuccess and onFailure.
                        ProgressDialogUtils.startProgressDialog(progressDialog,
                                "正在加载...");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response, String responseString) {

                        // A null response or a missing "guides" field leaves the list as it is,
                        // but the refresh states still end and the dialog still closes below.
                        if (response != null) {
                            Object guidesObj = response.get("guides");
                            if (guidesObj != null) {
                                // Clearing and resetting the page before adding makes a filter
                                // change replace the rows instead of appending them to the old
                                // results.
                                if (pageIndex <= 1) {
                                    resultList.clear();
                                    setCurrPage(1);
                                }
                                String guidesStr = guidesObj.toString();
                                // An empty array means no experts; the list then stays cleared on
                                // page 1, or unchanged on a later page.
                                if (!guidesStr.equals("[]")) {
                                    JSONObject guideJson = JSON
                                            .parseObject(guidesStr);
                                    // Guides arrive as a JSON object whose keys are ignored; each
                                    // value is parsed on its own into a SearchResult row.
                                    Set<Map.Entry<String, Object>> entrySet = guideJson
                                            .entrySet();
                                    Iterator<Map.Entry<String, Object>> it = entrySet
                                            .iterator();
                                    while (it.hasNext()) {
                                        Map.Entry<String, Object> entry = it.next();
                                        String value = entry.getValue()
                                                .toString();

                                        SearchResult searchResult = JSON
                                                .parseObject(value,
                                                        SearchResult.class);
                                        resultList.add(searchResult);

                                    }
                                    // The page only advances when rows arrive, so a load-more that
                                    // returns nothing keeps the current page and can be retried at
                                    // the same index.
                                    setCurrPage(pageIndex);
                                }

                                Long total = response.getLong("total");
                                if (total >= 0) {
                                    // The current page here is the one just set, so the check uses
                                    // the count of pages now shown.
                                    if (total <= pageSize * getCurrPage()) {
                                        setLastData(true);
                                    } else {
                                        setLastData(false);
                                    }
                                }

                            }
                        }
                        // Both list states are ended whichever one started the request, since
                        // search does not know if it came from refresh or load-more.
                        dropDownListView.onRefreshComplete();
                        dropDownListView.onLoadMoreComplete();
                        resultAdapter.notifyDataSetChanged();
                        ProgressDialogUtils.stopProgressDialog(progressDialog);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse,
                                          String responseString) {
                        // A failed request ends the list's refresh and load-more states too.
                        dropDownListView.onRefreshComplete();
                        dropDownListView.onLoadMoreComplete();
                        ProgressDialogUtils.stopProgressDialog(progressDialog);
                    }
                });
    }

    /**
     * Shows the filter panel with the enter animation; its public (View) signature is the one a
     * layout onClick attribute needs.
     */
    public void showFiltter(View v) {
        result_filtter.setVisibility(View.VISIBLE);
        result_filtter.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.dialog_enter));
    }

    /**
     * Hides the panel with the exit animation and redraws the list.
     */
    private void goneResultFiltter() {
        result_filtter.setVisibility(View.GONE);
        result_filtter.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.dialog_exit));
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter panel and only finishes the screen when the panel is
        // hidden; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (result_filtter.getVisibility() == View.VISIBLE) {
                goneResultFiltter();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public View setParentView() {
        return view;
    }

    @Override
    public String setTitleName() {
        return cityName == null || cityName.isEmpty() ? ResourceUtils
                .getString(this, R.string.search) : cityName;
    }

    /**
     * Caches one row's subviews and is stored as the row's tag, so a reused row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        ImageView iv_photo, iv_verified;
        TextView user_name, price, responseTime, responseRate, comment_content;
        RatingBar rtb_grade;
    }

    @Override
    public void onClick(View v) {
        // A tap on the list or the empty view closes the panel; each checkbox id maps to a fixed
        // key string that ends up in the language or category parameter.
        switch (v.getId()) {
            case R.id.lv_list:
                goneResultFiltter();
                break;
            case R.id.empty:
                goneResultFiltter();
                break;
            case R.id.btn_reduce:
                setNumber(false);
                break;
            case R.id.btn_increment:
                setNumber(true);
                break;
            case R.id.btn_pick_date:
                // Request code 1000 is matched in onActivityResult; the current date text goes out
                // as "result" so the picker can start from it.
                Intent intent = new Intent(this, ResultFiltterDateActivity.class);
                intent.putExtra("result", mPickDate.getText() + "");
                startActivityForResult(intent, 1000);
                break;
            case R.id.cb_language_chinese:
                putLanguage(v, "6");
                break;
            case R.id.cb_language_english:
                putLanguage(v, "1");
                break;
            case R.id.cb_language_japanese:
                putLanguage(v, "7");
                break;
            case R.id.cb_language_francais:
                putLanguage(v, "2");
                break;
            case R.id.cb_language_deutsch:
                putLanguage(v, "3");
                break;
            case R.id.cb_language_espanol:
                putLanguage(v, "4");
                break;
            case R.id.cb_language_pyccknn:
                putLanguage(v, "5");
                break;
            case R.id.cb_language_korean:
                putLanguage(v, "8");
                break;
            case R.id.cb_subject_explore:
                putTravelSubjec(v, "6");
                break;
            case R.id.cb_subject_exhibition:
                putTravelSubjec(v, "9");
                break;
            case R.id.cb_subject_cate:
                putTravelSubjec(v, "7");
                break;
            case R.id.cb_subject_history:
                putTravelSubjec(v, "3");
                break;
            case R.id.cb_subject_culture:
                putTravelSubjec(v, "1");
                break;
            case R.id.cb_subject_nature:
                putTravelSubjec(v, "5");
                break;
            case R.id.cb_subject_night_life:
                putTravelSubjec(v, "4");
                break;
            case R.id.cb_subject_shop:
                putTravelSubjec(v, "2");
                break;
            case R.id.cb_subject_exercise:
                putTravelSubjec(v, "8");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match, so any other result, such as a cancelled picker, leaves the date
        // and the results unchanged.
        if (requestCode == 1000 && resultCode == 1001) {
            mPickDate.setText(data.getStringExtra("result"));
            getParameter();
        }
    }

    /**
     * 获取当前的参数
     */
    private void getParameter() {
        // Every widget is read each time, so bean reflects the whole panel whichever control
        // triggered the call.
        bean.setPeople(mNumber.getText().toString());
        bean.setDate(mPickDate.getText().toString());
        // Gender comes from the checked sex button's tag and age from the checked age button's
        // text.
        bean.setGender(selectRadioBtn(mSexGroup, true));
        bean.setAge(selectRadioBtn(mAgeGroup, false));
        bean.setPrice(lowPrice + "," + hightPric);

        // Until a language box is first clicked the map is null and bean keeps its language value
        // as it was.
        if (filtterbean.getLanguageMap() != null) {
            StringBuffer languageStr = new StringBuffer("");
            for (String dataKey : filtterbean.getLanguageMap().keySet()) {
                if (filtterbean.getLanguageMap().get(dataKey)) {
                    // Checked keys are joined with "|" and the trailing one is cut: ticking "1"
                    // and "6" gives "1|6" or "6|1", in HashMap order; with nothing ticked the
                    // value is "".
                    languageStr.append(dataKey + "|");
                }
            }
            if (languageStr.length() > 0)
                bean.setLanguage(languageStr.substring(0, languageStr.length() - 1).toString());
            else
                bean.setLanguage("");
        }

        if (filtterbean.getTravelSubjecMap() != null) {
            StringBuffer subjecStr = new StringBuffer("");
            for (String dataKey : filtterbean.getTravelSubjecMap().keySet()) {
                if (filtterbean.getTravelSubjecMap().get(dataKey)) {
                    subjecStr.append(dataKey + "|");
                }
            }
            // Same join as for languages, written to the category parameter.
            if (subjecStr.length() > 0)
                bean.setCategory(subjecStr.substring(0, subjecStr.length() - 1).toString());
            else
                bean.setCategory("");
        }

        bean.toString();

        // 这里进行网络请求
        search(1);

    }

    /**
     * 添加删除 语言
     */
    private void putLanguage(View v, String key) {
        // The checkbox has already flipped by the time onClick runs, so isChecked gives the new
        // state.
        if (((CheckBox) v).isChecked()) {
            languageMap.put(key, true);
        } else {
            languageMap.put(key, false);
        }
        // The same map instance is set each time, so the filter object and the activity share it.
        filtterbean.setLanguageMap(languageMap);
        getParameter();
    }

    /**
     * 旅游主题
     */
    private void putTravelSubjec(View v, String key) {
        if (((CheckBox) v).isChecked()) {
            travelSubjecMap.put(key, true);
        } else {
            travelSubjecMap.put(key, false);
        }
        filtterbean.setTravelSubjecMap(travelSubjecMap);
        getParameter();
    }

    /**
     * 设置当前人数
     */
    public String setNumber(boolean isAdd) {
        // The count has no upper limit but stops at 1 going down; at 1, decrementing shows a
        // toast, returns "1" and sends no search.
        int number = Integer.parseInt(mNumber.getText().toString());
        if (isAdd) {
            ++number;
            mNumber.setText(number + "");
            getParameter();
            return (number + "");
        } else {
            if (number > 1) {
                --number;
                mNumber.setText(number + "");
                getParameter();
                return (number + "");
            } else {
                ToastUtils.show(this, "至少1人参加");
                return "1";
            }
        }

    }

    /**
     * Finds the checked button by the group's checked id and also keeps it in mSelectRadioBtn;
     * getTag picks tag or label.
     */
    private String selectRadioBtn(RadioGroup group, boolean getTag) {
        mSelectRadioBtn = (RadioButton) findViewById(group
                .getCheckedRadioButtonId());
        return getTag ? (String) mSelectRadioBtn.getTag() + "" : mSelectRadioBtn
                .getText().toString();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rg_sex:
                // The value set here is set again from the same group inside getParameter, which
                // then searches page 1.
                bean.setGender(selectRadioBtn(group, true));
                getParameter();
                break;
            case R.id.rg_age:
                bean.setAge(selectRadioBtn(group, false));
                getParameter();
                break;
        }
    }

    /**
     * Holds the same list reference as the activity, so rows added in search show up once
     * notifyDataSetChanged is called.
     */
    private class ResultAdapter extends BaseAdapter {

        private List<SearchResult> resultList;

        public ResultAdapter(List<SearchResult> resultList) {
            this.resultList = resultList;
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, as rows have no stable id of their own here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final SearchResult result = resultList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.cydalin_search_result_item, parent, false);

                holder = new ViewHolder();
                holder.iv_photo = (ImageView) convertView
                        .findViewById(R.id.iv_photo);
                holder.iv_verified = (ImageView) convertView
                        .findViewById(R.id.iv_verified);

                holder.user_name = (TextView) convertView
                        .findViewById(R.id.tv_user_name);
                holder.rtb_grade = (RatingBar) convertView
                        .findViewById(R.id.rtb_grade);
                holder.price = (TextView) convertView
                        .findViewById(R.id.tv_price);
                holder.responseTime = (TextView) convertView
                        .findViewById(R.id.tv_response_time);
                holder.responseRate = (TextView) convertView
                        .findViewById(R.id.tv_response_rate);
                holder.comment_content = (TextView) convertView
                        .findViewById(R.id.tv_comment_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.user_name.setText(result.getFirst_name() + "");
            holder.comment_content.setText(result.getPromotion_words() + "");
            // The rate arrives as a string and is parsed into a float for the RatingBar.
            holder.rtb_grade.setRating(Float.parseFloat(result.getRate()));
            holder.price.setText(result.getPrice());
            holder.responseTime.setText(StringUtils.formatResonseTime(result
                    .getReply_time()));
            holder.responseRate.setText(StringUtils.formatResonseRate(result
                    .getReply_rate()));

            // The photo URL is built from profile_pic and loaded with the loader and head-photo
            // options set up in initData.
            imageLoader.displayImage(
                    ImageUrlUtils.getUrl(result.getProfile_pic()),
                    holder.iv_photo, options);
            // The badge is set both ways because a reused row may still carry the previous row's
            // visibility.
            if (result.isBasic_verified())
                holder.iv_verified.setVisibility(View.VISIBLE);
            else
                holder.iv_verified.setVisibility(View.GONE);

            // A new listener is bound on each call so a reused row opens the expert it now shows,
            // not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String cydalin_sn = result.getCydalin_sn();
                    boolean basic_verified = result
                            .isBasic_verified();
                    ExpertMsgFragmentActivity.lanuch(SearchResultActivity.this,
                            ExpertMsgFragmentActivity.class, cydalin_sn,
                            basic_verified);
                }
            });
            return convertView;
        }
    }

    /* 重试 */
    @Override
    protected View.OnClickListener reload() {
        // The retry listener reruns page 1 with the current bean.
        return clickListener;
    }

    /* 重试 */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            search(1);
        }
    };

    @Override
    protected void doLoadMore() {
        // Asks for the page after the current one; the page number only moves forward in onSuccess
        // when rows arrive.
        search(getCurrPage() + 1);

    }

    @Override
    protected void doRefresh() {
        // Page 1 clears the list on success, so a refresh replaces the rows.
        search(1);
    }
}
