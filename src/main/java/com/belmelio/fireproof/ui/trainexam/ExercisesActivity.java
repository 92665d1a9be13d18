/*
 * Runs a practice session for one subject. Questions are fetched one at a time from the server by
 * their running number SN, and the user answers each one. getData sends command 200 with the
 * practice type, SN and subject, plus the chapter when opened from ChapterActivity; minitView then
 * fills either the radio group or the checkbox table from the reply. A radio tap submits its
 * letter through tijiao (command 201), and judge colors the options at once from the stored
 * answer; the multi-select button builds a letter list and submits it, and only that type shows
 * the server's verdict. The menu's next item calls restoration, which bumps SN, resets the
 * controls and fetches again, while an empty reply ends the run and hides the menu.
 */
package com.belmelio.fireproof.ui.trainexam;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class ExercisesActivity extends RootActivity {
    /**
     * Returned from onCreateOptionsMenu. minitView sets it to false on an empty reply, and nothing
     * in this class sets it back to true, so once the end is reached the next-question menu stays
     * hidden for the life of this activity.
     */
    private boolean bool = true;// 控制menu是否显示，false时不显示
    /**
     * 练习类型：0顺序、1随机、2错题
     */
    private int ExerType;
    /** 管理题目序号，从1开始，递增1 */
    private int SN;
    /**
     * Id of the question on screen, taken from each reply and sent back with the answer in tijiao.
     */
    private String TopicId;
    /** 类型判断（1：单选，2：多选，3：判断） */
    private String mType;
    /**
     * Correct letter from the reply. judge compares the tapped radio letter against it, so only
     * the values A to D produce colored feedback.
     */
    private String mAnswer;
    /** 提交的答案 */
    private String duoxuan_daan;
    /** 解析 */
    private String mRemark;
    /** 章节编号 */
    private String SectionNo;
    /** 章节名称 */
    private String SectionName;

    /**
     * tl_exercises holds the checkboxes and rg_exercises the radio buttons; for types 1 to 3
     * minitView shows one and hides the other.
     */
    private TableLayout tl_exercises;
    private RadioGroup rg_exercises;
    private TextView leixing;
    private TextView neiron;
    private TextView daan;
    private RadioButton rb_A;
    private RadioButton rb_B;
    private RadioButton rb_C;
    private RadioButton rb_D;
    private CheckBox cb_A;
    private CheckBox cb_B;
    private CheckBox cb_C;
    private CheckBox cb_D;
    private Button bt_duoxuan;
    /**
     * Class of the launching activity, read from the serializable extra "from". Comparing it with
     * ChapterActivity.class switches both the title and the request to chapter mode.
     */
    private Class<?> mClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_exercises);
    }

    @Override
    protected void initData() {
        // Questions are numbered from 1, so the first request asks for SN 1; restoration is the
        // only place that advances it.
        SN = 1;
    }

    @Override
    protected boolean receiveData() {
        // 获取传入的值
        Intent intent = getIntent();
        // A missing extra defaults to 0, sequential practice.
        ExerType = intent.getIntExtra("ExerType", 0);
        // A missing extra leaves mClass null, which never equals ChapterActivity.class, so chapter
        // mode stays off.
        mClass = (Class) intent.getSerializableExtra("from");

        // Read in every mode but only sent by getData when mClass is ChapterActivity, so outside
        // chapter mode these may be null without effect.
        SectionNo = intent.getStringExtra("SectionNo");
        SectionName = intent.getStringExtra("SectionName");
        // An ExerType other than 0, 1 or 2 leaves the action bar title untouched.
        switch (ExerType) {
            case 0:
                mActionBar.setTitle("顺序练习");
                break;
            case 1:
                mActionBar.setTitle("随机练习");

                break;
            case 2:
                mActionBar.setTitle("错题练习");
                break;

            default:
                break;
        }
        // 从章节页进入时显示为章节练习
        if (mClass == ChapterActivity.class) {
            mActionBar.setTitle("章节练习");
        }
        return true;
    }

    @Override
    protected void findView() {
        tl_exercises = (TableLayout) findViewById(R.id.tl_exercises);
        rg_exercises = (RadioGroup) findViewById(R.id.rg_exercises);
        leixing = (TextView) findViewById(R.id.tv_exercises_leixing);
        neiron = (TextView) findViewById(R.id.tv_exercises_neiron);
        daan = (TextView) findViewById(R.id.tv_exercises_daan);
        rb_A = (RadioButton) findViewById(R.id.rb_exercises_A);
        rb_B = (RadioButton) findViewById(R.id.rb_exercises_B);
        rb_C = (RadioButton) findViewById(R.id.rb_exercises_C);
        rb_D = (RadioButton) findViewById(R.id.rb_exercises_D);

        cb_A = (CheckBox) findViewById(R.id.cb_exercises_A);
        cb_B = (CheckBox) findViewById(R.id.cb_exercises_B);
        cb_C = (CheckBox) findViewById(R.id.cb_exercises_C);
        cb_D = (CheckBox) findViewById(R.id.cb_exercises_D);
        bt_duoxuan = (Button) findViewById(R.id.bt_exercises_duoxuan);

    }

    @Override
    protected void addListener() {

        // One listener serves the four radio buttons and the submit button and dispatches by view
        // id. The checkboxes get no listener, so ticking them only changes their checked state
        // until the button is pressed.
        ClickListener mClickListener = new ClickListener();
        rb_A.setOnClickListener(mClickListener);
        rb_B.setOnClickListener(mClickListener);
        rb_C.setOnClickListener(mClickListener);
        rb_D.setOnClickListener(mClickListener);
        bt_duoxuan.setOnClickListener(mClickListener);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not only the first, so returning to this screen requests the
        // question at the current SN again and redraws it.
        getData(ExerType, SectionNo, SectionName);
    }

    // 加载数据
    private void getData(int ExerType, String SectionNo, String SectionName) {
        // The loading indicator is closed at the top of the response callback, so it goes away for
        // every response mode, failures included.
        showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 200);
            // Every request here carries the same header layout: command number, formatted send
            // time, stored token and a fixed sno value.
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            obj_body.put("ExerType", ExerType);
            obj_body.put("SN", SN);
            // The subject comes from static fields on TrainActivity, so those must hold values
            // before this screen sends its first request.
            obj_body.put("SubjectNo", TrainActivity.SubjectNo);
            obj_body.put("SubjectName", TrainActivity.SubjectName);

            // 从章节页进入时附带章节信息
            if (mClass == ChapterActivity.class) {
                obj_body.put("SectionNo", SectionNo);
                obj_body.put("SectionName", SectionName);
            }
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.i("cmd = 200请求");
        // Modes 5001 and 5000 (an empty body, the end of the list) fill the screen. Every other mode
        // shows a toast and leaves the previous question's views as they were.
        mRequestResponse.verify(3, obj, 200,
                new RequestResponse.OnResultListener_two() {

                    @Override
                    public void resultHandle(int responseMode,
                                             Map<String, Object> mBody, Map<String, Object> mHeader) {
                        dismissProgressDialog();
                        switch (responseMode) {
                            case 1000:
                                // 网络连接失败
                                mDialogHelper.toastStr("网络连接失败");
                                break;
                            case 9000:
                                mDialogHelper.toastStr("请稍后重试");
                                break;
                            case 5000:
                                // 没有下一题
                                minitView(mBody);
                                // Rebuilds the options menu so onCreateOptionsMenu runs again and
                                // returns the flag that minitView just cleared for an empty body.
                                invalidateOptionsMenu();
                                break;

                            case 5001:
                                minitView(mBody);
                                break;
                            case 5002:
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void minitView(Map<String, Object> mBody) {
        // An empty body marks the end of the list. A notice replaces the question text, both
        // answer groups and the explanation are hidden, and the menu flag is cleared.
        if (mBody.size() == 0){
            bool = false;
            leixing.setText("已经是最后一题了");
            neiron.setText("");
            rg_exercises.setVisibility(View.GONE);
            tl_exercises.setVisibility(View.GONE);
            daan.setVisibility(View.GONE);
        } else {

            // The type picks which control set is visible. A value other than 1, 2 or 3 matches no
            // branch and leaves the visibility and type label from the previous question in place.
            mType = CheckUtil.reform(mBody.get("Type"));

            // 判断单选题
            if (mType.equals("1")) {
                // 单选题
                leixing.setText("(单选题)");
                rg_exercises.setVisibility(View.VISIBLE);
                tl_exercises.setVisibility(View.GONE);
                bt_duoxuan.setVisibility(View.GONE);
            }
            // 判断多选题
            if (mType.equals("2")) {
                // 多选题
                leixing.setText("(多选题)");
                rg_exercises.setVisibility(View.GONE);
                tl_exercises.setVisibility(View.VISIBLE);
                // The boxes and bt_duoxuan are re-enabled here because setRBfalse disabled them
                // after the previous answer; restoration resets the boxes but never the button, so
                // this is where the button comes back.
                cb_A.setEnabled(true);
                cb_B.setEnabled(true);
                cb_C.setEnabled(true);
                cb_D.setEnabled(true);

                bt_duoxuan.setVisibility(View.VISIBLE);
                bt_duoxuan.setEnabled(true);
            }
            // 判断判断题
            if (mType.equals("3")) {
                // 判断题
                leixing.setText("(判断题)");
                rg_exercises.setVisibility(View.VISIBLE);
                tl_exercises.setVisibility(View.GONE);
                bt_duoxuan.setVisibility(View.GONE);
            }
            // Kept for tijiao, which sends it to the server together with the chosen answer.
            TopicId = CheckUtil.reform(mBody.get("TopicId"));

            String mTopicContent = CheckUtil.reform(mBody.get("TopicContent"));
            neiron.setText(mTopicContent);

            // Each option text goes to both the radio button and the checkbox of the same letter,
            // so whichever group the type shows is already filled.
            String mOptionA = CheckUtil.reform(mBody.get("OptionA"));
            String mOptionB = CheckUtil.reform(mBody.get("OptionB"));

            rb_A.setText(mOptionA);
            rb_B.setText(mOptionB);

            cb_A.setText(mOptionA);
            cb_B.setText(mOptionB);

            // Options C and D are optional. A missing key hides both controls of that letter, so a
            // reply with only OptionA and OptionB shows two choices. A present key makes them
            // visible again after an earlier question hid them.
            if (mBody.get("OptionC") != null) {
                rb_C.setVisibility(View.VISIBLE);
                cb_C.setVisibility(View.VISIBLE);
                String mOptionC = mBody.get("OptionC").toString();
                rb_C.setText(mOptionC);
                cb_C.setText(mOptionC);

            } else {
                rb_C.setVisibility(View.GONE);
                cb_C.setVisibility(View.GONE);
            }
            if (mBody.get("OptionD") != null) {
                rb_D.setVisibility(View.VISIBLE);
                cb_D.setVisibility(View.VISIBLE);
                String mOptionD = mBody.get("OptionD").toString();
                rb_D.setText(mOptionD);
                cb_D.setText(mOptionD);
            } else {
                rb_D.setVisibility(View.GONE);
                cb_D.setVisibility(View.GONE);
            }

            // Stored rather than shown; judge and the tijiao callback reveal the explanation only
            // after an answer is given.
            mRemark = CheckUtil.reform(mBody.get("Remark"));
            mAnswer = CheckUtil.reform(mBody.get("Answer"));
        }
    }

    /**
     * 点击多选判断题目对错
     */
    private void bt_exercises_duoxuan() {

        // All four boxes are read, including a hidden C or D; restoration clears their checked
        // state before each question, so a hidden box stays unchecked.
        boolean cb_a = cb_A.isChecked();
        boolean cb_b = cb_B.isChecked();
        boolean cb_c = cb_C.isChecked();
        boolean cb_d = cb_D.isChecked();
        // 后面的组合覆盖前面的，最终保留完整的选择，只提交一次
        duoxuan_daan = null;
        // Worked case: with A, C and D ticked the value passes A,C then A,D then C,D and ends at
        // A,C,D. Each set is tested after all of its subsets, so with two or more boxes ticked the
        // result equals the ticked letters in order. With zero or one box ticked it stays null.
        if (cb_a && cb_b) {
            duoxuan_daan = "A,B";
        }
        if (cb_a && cb_c) {
            duoxuan_daan = "A,C";
        }
        if (cb_a && cb_d) {
            duoxuan_daan = "A,D";
        }
        if (cb_b && cb_c) {
            duoxuan_daan = "B,C";
        }
        if (cb_b && cb_d) {
            duoxuan_daan = "B,D";
        }
        if (cb_c && cb_d) {
            duoxuan_daan = "C,D";
        }
        if (cb_a && cb_b && cb_c) {
            duoxuan_daan = "A,B,C";
        }
        if (cb_a && cb_b && cb_d) {
            duoxuan_daan = "A,B,D";
        }
        if (cb_a && cb_c && cb_d) {
            duoxuan_daan = "A,C,D";
        }
        if (cb_b && cb_c && cb_d) {
            duoxuan_daan = "B,C,D";
        }
        if (cb_a && cb_b && cb_c && cb_d) {
            duoxuan_daan = "A,B,C,D";
        }
        // A null value means fewer than two boxes were ticked, so the tap does nothing: no request
        // and no message.
        if (duoxuan_daan != null) {
            tijiao();
        }

    }

    // 根据答案设置选项文字颜色并显示解析
    private void judge(String panduan) {
        // Everything is disabled before coloring, so a radio question can be answered only once
        // until restoration re-enables the options.
        setRBfalse();
        // Each block handles one correct letter. The chosen option turns red if it is wrong, the
        // correct option turns green either way, and the explanation appears in red below. For
        // answer B and a tap on D, rb_D turns red and rb_B green. If mAnswer is not A to D, only
        // the disabling takes effect.
        if (mAnswer.equals("A")) {
            if (panduan.equals("A")) {
                rb_A.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
            if (panduan.equals("B")) {
                rb_B.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                rb_A.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
            if (panduan.equals("C")) {
                rb_C.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                rb_A.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
            if (panduan.equals("D")) {
                rb_D.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                rb_A.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
        }
        if (mAnswer.equals("B")) {
            if (panduan.equals("B")) {
                rb_B.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
            if (panduan.equals("A")) {
                rb_A.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                rb_B.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
            if (panduan.equals("C")) {
                rb_C.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                rb_B.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
            if (panduan.equals("D")) {
                rb_D.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                rb_B.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
        }
        if (mAnswer.equals("C")) {
            if (panduan.equals("C")) {
                rb_C.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
            if (panduan.equals("B")) {
                rb_B.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                rb_C.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
            if (panduan.equals("A")) {
                rb_A.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                rb_C.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
            if (panduan.equals("D")) {
                rb_D.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                rb_C.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
        }
        if (mAnswer.equals("D")) {
            if (panduan.equals("D")) {
                rb_D.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
            if (panduan.equals("B")) {
                rb_B.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                rb_D.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
            if (panduan.equals("C")) {
                rb_C.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                rb_D.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
            if (panduan.equals("A")) {
                rb_A.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                rb_D.setTextColor(getResources().getColor(
                        R.color.text_color_green));
                daan.setVisibility(View.VISIBLE);
                daan.setTextColor(getResources().getColor(
                        R.color.text_color_red));
                daan.setText(mRemark);
            }
        }

    }

    /**
     * 禁用所有选项和提交按钮，防止重复作答
     */
    private void setRBfalse() {
        rb_A.setEnabled(false);
        rb_B.setEnabled(false);
        rb_C.setEnabled(false);
        rb_D.setEnabled(false);

        cb_A.setEnabled(false);
        cb_B.setEnabled(false);
        cb_C.setEnabled(false);
        cb_D.setEnabled(false);
        bt_duoxuan.setEnabled(false);
    }

    /**
     * 重置选项状态并加载下一题
     */
    private void restoration() {
        // The number is advanced before the reset, so the fetch at the end asks for the next
        // question, SN 1 then 2 and so on.
        SN++;
        // Hides the explanation left from the previous answer.
        daan.setVisibility(View.GONE);

        rb_A.setEnabled(true);
        rb_B.setEnabled(true);
        rb_C.setEnabled(true);
        rb_D.setEnabled(true);

        // Unchecking matters: a radio left checked would carry its mark into the next question's
        // options.
        rb_A.setChecked(false);
        rb_B.setChecked(false);
        rb_C.setChecked(false);
        rb_D.setChecked(false);

        cb_A.setEnabled(true);
        cb_B.setEnabled(true);
        cb_C.setEnabled(true);
        cb_D.setEnabled(true);
        cb_A.setChecked(false);
        cb_B.setChecked(false);
        cb_C.setChecked(false);
        cb_D.setChecked(false);

        // Colors go back to black to undo judge's red and green. Checkboxes are never colored, so
        // they need no reset.
        rb_A.setTextColor(getResources().getColor(R.color.text_color_black));
        rb_B.setTextColor(getResources().getColor(R.color.text_color_black));
        rb_C.setTextColor(getResources().getColor(R.color.text_color_black));
        rb_D.setTextColor(getResources().getColor(R.color.text_color_black));
        // The fetch runs last, so the reply fills controls that are already enabled, unchecked and
        // neutral.
        getData(ExerType, SectionNo, SectionName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nexttitle, menu);
        // Returning false keeps the menu from showing, though the items are inflated either way.
        return bool;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The home button closes the screen without submitting anything.
                finish();
                break;
            case R.id.nexttitle:
                // The next item is the only way to move past a question; answering alone never
                // advances SN.
                restoration();
                break;

            default:
                break;
        }
        // Every item, including unknown ones, is reported as handled.
        return true;

    }

    /**
     * Routes taps by view id. A radio tap is a complete answer, while the button only submits once
     * the checkboxes form a combination of two or more.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rb_exercises_A:
                    // The letter is stored in the shared answer field before tijiao reads it.
                    // judge then shows the result at once from mAnswer, without waiting for the
                    // server.
                    duoxuan_daan = "A";
                    logger.i("点击单选A");
                    tijiao();
                    judge("A");

                    break;
                case R.id.rb_exercises_B:
                    duoxuan_daan = "B";
                    logger.i("点击单选B");
                    tijiao();
                    judge("B");
                    break;
                case R.id.rb_exercises_C:
                    duoxuan_daan = "C";
                    logger.i("点击单选C");
                    tijiao();
                    judge("C");
                    break;
                case R.id.rb_exercises_D:
                    duoxuan_daan = "D";
                    logger.i("点击单选D");
                    tijiao();
                    judge("D");
                    break;
                case R.id.bt_exercises_duoxuan:
                    // Multi-select answers are built and checked here, and their feedback comes
                    // only from the server's reply in tijiao.
                    bt_exercises_duoxuan();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Sends the current TopicId, the answer in duoxuan_daan and the user id as command 201. For
     * types other than 2 the reply is ignored, since judge has already shown the result.
     */
    private void tijiao() {
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 201);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            obj_body.put("TopicId", TopicId);
            // Holds a single letter for radio answers or a comma list such as A,C for
            // multi-select.
            obj_body.put("Answer", duoxuan_daan);
            obj_body.put("Tester", mPrefHelper.getUserIDStr());

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.i("cmd = 201请求");
        mRequestResponse.verify(3, obj, 201,
                new RequestResponse.OnResultListener_two() {

                    @Override
                    public void resultHandle(int responseMode,
                                             Map<String, Object> mBody, Map<String, Object> mHeader) {
                        // 只有多选题根据服务器结果显示对错
                        if (mType.equals("2")) {
                            // The controls are disabled before the mode is checked, so they stay
                            // disabled even after a failed request, until restoration and
                            // minitView re-enable them.
                            setRBfalse();
                            switch (responseMode) {
                                case 1000:
                                    // 网络连接失败
                                    mDialogHelper.toastStr("网络连接失败");
                                    break;
                                case 9000:
                                    mDialogHelper.toastStr("请稍后重试");
                                    break;
                                case 5000:
                                    mDialogHelper.toastStr("暂无数据");
                                    break;

                                case 5001:
                                    // Outcome为0表示回答正确
                                    if(mBody.get("Outcome").toString().equals("0")){
                                        // Both outcomes use the same red color and differ only in
                                        // the prefix, which is followed by the stored explanation.
                                        daan.setVisibility(View.VISIBLE);
                                        daan.setTextColor(getResources()
                                                .getColor(R.color.text_color_red));
                                        daan.setText("正确。"+mRemark);
                                    }else {
                                        daan.setVisibility(View.VISIBLE);
                                        daan.setTextColor(getResources()
                                                .getColor(R.color.text_color_red));
                                        daan.setText("错误。"+mRemark);

                                    }
                                    break;
                                case 5002:
                                    mDialogHelper.toastStr("暂无数据");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
    }
}
